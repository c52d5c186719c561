/*
 * Models a transition as an IssueField that also carries its target status, held as an
 * IssueStatusField.
 */
package jira.api.model;

public class IssueTransition extends IssueField {
    private IssueStatusField to;

    public IssueStatusField getTo() {
        return to;
    }

    public void setTo(IssueStatusField to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return "IssueTransition [to=" + to + ", toString()=" + super.toString() + "]";
    }
}
