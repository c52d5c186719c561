/*
 * An issue as sent to and read from Jira: the id from JiraObject, a key such as WF-3, and its
 * fields. A created issue gives back both id and key.
 */
package jira.api.model;

public class Issue extends JiraObject {
    private String key;
    private IssueFields fields;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IssueFields getFields() {
        return fields;
    }

    public void setFields(IssueFields fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "Issue [key=" + key + ", fields=" + fields + ", toString()=" + super.toString() + "]";
    }
}
