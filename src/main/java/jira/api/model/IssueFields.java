/*
 * The fields part of an issue. Setters fill it for a create request, and getters read what Jira
 * returned. Status, project and issuetype are each an IssueField known by its name.
 */
package jira.api.model;

/**
 * project and issuetype are needed only to create an issue.
 */
public class IssueFields {
    private String summary;
    /**
     * Read back as an IssueField whose name is the status label, e.g. "In Progress" or "ON_QA" in
     * IssueManagerTest.
     */
    private IssueField status;
    private IssueField project;
    private IssueField issuetype;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public IssueField getStatus() {
        return status;
    }

    public void setStatus(IssueField status) {
        this.status = status;
    }

    public IssueField getProject() {
        return project;
    }

    public void setProject(IssueField project) {
        this.project = project;
    }

    public IssueField getIssuetype() {
        return issuetype;
    }

    public void setIssuetype(IssueField issuetype) {
        this.issuetype = issuetype;
    }

    @Override
    public String toString() {
        return "IssueFields [summary=" + summary + ", status=" + status + ", project=" + project
                + ", issuetype=" + issuetype + "]";
    }
}
