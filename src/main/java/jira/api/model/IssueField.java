/*
 * A named Jira value, such as a project, an issue type or a status, with the id it inherits.
 */
package jira.api.model;

public class IssueField extends JiraObject {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "IssueField [name=" + name + ", toString()=" + super.toString() + "]";
    }
}
