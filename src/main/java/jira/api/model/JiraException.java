/*
 * The status code goes only into the message text and has no getter, so callers read it from
 * getMessage, as IssueManagerTest does.
 */
package jira.api.model;

/**
 * Unchecked failure of a Jira call, carrying the status code and the server's text.
 */
public class JiraException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JiraException(String data, int statusCode) {
        super("Jira answered " + statusCode + ": " + data);
    }

    public JiraException(Exception e) {
        super(e);
    }
}
