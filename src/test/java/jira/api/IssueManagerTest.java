package jira.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import jira.api.model.Issue;
import jira.api.model.IssueField;
import jira.api.model.IssueFields;
import jira.api.model.IssueStatus;
import jira.api.model.IssueTransition;
import jira.api.model.JiraException;
import jira.api.model.UpdateFields;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.JiraStandIn;

/**
 * Each IssueManager call through JiraPlatform, checked on what the Jira stand-in holds or returns.
 */
public class IssueManagerTest {

	private JiraStandIn jira;
	private IssueManager issueManager;

	@Before
	public void start() throws Exception {
		jira = new JiraStandIn(0, "release", "secret");
		issueManager = manager("secret");
	}

	@After
	public void stop() {
		jira.stop();
	}

	private IssueManager manager(String password) {
		return JiraPlatform.get().create("http://localhost:" + jira.getPort(), "release", password).getIssueManager();
	}

	/**
	 * JiraStandIn.issue returns null for an unknown key, so these helpers throw
	 * NullPointerException there instead of failing an assertion.
	 */
	private JsonObject fields(String key) {
		return jira.issue(key).getAsJsonObject("fields");
	}

	private String status(String key) {
		return fields(key).getAsJsonObject("status").get("name").getAsString();
	}

	@Test
	public void searchFindsTheIssuesPublishedInAVersion() {
		List<String> found = new ArrayList<>();
		for (Issue issue : issueManager.search("Published=v1.2")) {
			found.add(issue.getKey() + " " + issue.getFields().getStatus().getName() + " " + issue.getFields().getSummary());
		}
		// JiraStandIn returns matches in stored order, so WF-1 comes before WF-2.
		assertEquals(List.of("WF-1 In Progress Retry failed playbook runs", "WF-2 ON_QA Show the port status"), found);
	}

	@Test
	public void getReadsAnIssueByKey() {
		Issue issue = issueManager.get("WF-3");
		assertEquals("10003", issue.getId());
		assertEquals("Close idle connections", issue.getFields().getSummary());
		assertEquals("Code Review", issue.getFields().getStatus().getName());
	}

	@Test
	public void createAddsAnIssue() {
		IssueField project = new IssueField();
		project.setName("WF");
		IssueFields fields = new IssueFields();
		fields.setSummary("Write the release notes");
		fields.setProject(project);
		Issue issue = new Issue();
		issue.setFields(fields);
		// No issuetype is set, because JiraStandIn requires only summary and project. It builds
		// the key from the project name and the next id, e.g. WF-10004 if the highest id held were
		// 10003.
		Issue created = issueManager.create(issue);
		assertEquals(created.getId(), jira.issue(created.getKey()).get("id").getAsString());
		assertEquals("Write the release notes", fields(created.getKey()).get("summary").getAsString());
	}

	@Test
	public void updateAppliesEveryFieldAndKeepsEachPublishedVersion() {
		UpdateFields update = new UpdateFields();
		update.setSummary("Retry failed runs");
		update.addPublished("v1.3");
		update.addPublished("v1.3.1");
		update.setFixVersions("1.3");
		update.setStatus(IssueStatus.PROCESSING);
		// Id 10003 is WF-3. Published starts as [v1.1] and each addPublished appends to it.
		// setStatus(PROCESSING) is stored as "In Progress".
		issueManager.update("10003", update);
		assertEquals("Retry failed runs", fields("WF-3").get("summary").getAsString());
		assertEquals(JsonParser.parseString("[\"v1.1\", \"v1.3\", \"v1.3.1\"]"), fields("WF-3").get("customfield_10500"));
		assertEquals(JsonParser.parseString("[{\"name\": \"1.3\"}]"), fields("WF-3").get("fixVersions"));
		assertEquals("In Progress", status("WF-3"));
	}

	@Test
	public void getTransitionsListsWhereAnIssueCanMove() {
		List<IssueStatus> to = new ArrayList<>();
		// Id 10002 is WF-2, which is at ON_QA. JiraStandIn offers a transition to each other
		// status, hence one fewer than IssueStatus has and none to QA.
		for (IssueTransition transition : issueManager.getTransitions("10002")) {
			to.add(transition.getTo().getName());
		}
		assertEquals(IssueStatus.values().length - 1, to.size());
		assertFalse(to.contains(IssueStatus.QA));
		assertTrue(to.contains(IssueStatus.DONE));
	}

	@Test
	public void updateMovesAnIssueThroughTheTransitionToTheStatus() {
		issueManager.update("10001", IssueStatus.QA);
		assertEquals("ON_QA", status("WF-1"));
		// The first call moves WF-1 from "In Progress" to ON_QA; the second goes on from ON_QA to
		// "Done".
		issueManager.update("10001", IssueStatus.DONE, true);
		assertEquals("Done", status("WF-1"));
	}

	@Test
	public void aStatusThatNoTransitionLeadsToIsRefused() {
		try {
			// WF-2 is already ON_QA, so no transition leads there; the call must throw and leave
			// the status unchanged.
			issueManager.update("10002", IssueStatus.QA);
			fail();
		} catch (JiraException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("can't move to ON_QA"));
		}
		assertEquals("ON_QA", status("WF-2"));
	}

	@Test
	public void aReplyOtherThanSuccessNamesItsStatus() {
		try {
			// An unknown key gives 404 and a wrong password gives 401. The test needs the code in
			// the message, which JiraException's two-argument constructor writes there.
			issueManager.get("WF-99");
			fail();
		} catch (JiraException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("404"));
		}
		try {
			manager("wrong").search("Published=v1.2");
			fail();
		} catch (JiraException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("401"));
		}
		// A manager made later with other credentials leaves this one's as they were.
		assertEquals("WF-1", issueManager.get("WF-1").getKey());
	}
}
