/*
 * A connection that reports a version and hands out its issue manager.
 */
package jira.api;

public interface Jira {

	public String getVersion();
	public IssueManager getIssueManager();
	
	
}
