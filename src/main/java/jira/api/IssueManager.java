/*
 * Declares the issue operations: fetch and create issues, apply field updates, move an issue to a
 * status through its transitions, list available transitions, and run a JQL search.
 */
package jira.api;

import java.util.List;

import jira.api.model.Issue;
import jira.api.model.IssueStatus;
import jira.api.model.IssueTransition;
import jira.api.model.UpdateFields;

public interface IssueManager {

	public Issue get(String id);

	public Issue create(Issue issue);
	
	public void update(String id,UpdateFields fields);
	
	public void update(String id,IssueStatus toStatus);
	
	public void update(String id,IssueStatus state,boolean force);

	public List<IssueTransition> getTransitions(String id);
	
	public List<Issue> search(String jql);
}
