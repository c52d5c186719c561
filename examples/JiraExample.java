/*
 * Walks one issue through the Jira client: it creates the issue, reads it back, edits its summary,
 * Published values and fix version, lists its transitions, moves it to PROCESSING and finally
 * finds it by JQL. Every call goes through the one IssueManager built from the three command-line
 * arguments.
 */
import jira.api.IssueManager;
import jira.api.JiraPlatform;
import jira.api.model.Issue;
import jira.api.model.IssueField;
import jira.api.model.IssueFields;
import jira.api.model.IssueStatus;
import jira.api.model.IssueTransition;
import jira.api.model.UpdateFields;

/**
 * Uses the Jira client library once for each call. Usage: JiraExample <jira url> <user> <password>
 */
public class JiraExample {

	public static void main(String[] args) {
		// Needs url, user and password in args[0] to args[2]; fewer arguments throw
		// ArrayIndexOutOfBoundsException before any call is made.
		IssueManager issueManager = JiraPlatform.get().create(args[0], args[1], args[2]).getIssueManager();

		IssueField project = new IssueField();
		project.setName("WF");
		IssueField type = new IssueField();
		type.setName("Task");
		IssueFields fields = new IssueFields();
		fields.setSummary("Write the release notes");
		fields.setProject(project);
		fields.setIssuetype(type);
		Issue issue = new Issue();
		issue.setFields(fields);
		Issue created = issueManager.create(issue);
		System.out.println("Created: " + created);
		// get takes the key here and the id below; Jira and JiraStandIn both look issues up by
		// either.
		System.out.println("Read back: " + issueManager.get(created.getKey()));

		UpdateFields update = new UpdateFields();
		update.setSummary("Write the release notes of v1.3");
		// Both values are appended to Published, so the search on v1.3.1 at the end finds this
		// issue.
		update.addPublished("v1.3");
		update.addPublished("v1.3.1");
		update.setFixVersions("1.3");
		issueManager.update(created.getId(), update);
		System.out.println("Updated: " + issueManager.get(created.getId()));

		for (IssueTransition transition : issueManager.getTransitions(created.getId())) {
			System.out.println("Transition: " + transition);
		}
		issueManager.update(created.getId(), IssueStatus.PROCESSING);
		System.out.println("Moved: " + issueManager.get(created.getId()));
		System.out.println("Found by Published=v1.3.1: " + issueManager.search("Published=v1.3.1"));
	}
}
