/*
 * Holds a status whose name Gson matches to an IssueStatus through its serialized labels, next to
 * inherited JiraObject data.
 */
package jira.api.model;

public class IssueStatusField extends JiraObject {
    private IssueStatus name;

    public IssueStatus getName() {
        return name;
    }

    public void setName(IssueStatus name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "IssueStatusField [name=" + name + ", toString()=" + super.toString() + "]";
    }

}
