/*
 * Holds the id shared by Issue and IssueField; their toString embeds this one's text.
 */
package jira.api.model;

/**
 * Base of the JSON objects that Jira returns.
 */
public class JiraObject {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "JiraObject [id=" + id + "]";
    }
}
