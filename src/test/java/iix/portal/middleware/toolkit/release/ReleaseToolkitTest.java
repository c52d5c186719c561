package iix.portal.middleware.toolkit.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.JiraStandIn;
import standin.SlackStandIn;

/**
 * Runs ReleaseToolkit's main in a child JVM against the stand-ins, as a release job would.
 */
public class ReleaseToolkitTest {

	private JiraStandIn jira;
	private SlackStandIn slack;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which run reads back through getPort. Each test
		// starts from the issues in stubs/jira-issues.json.
		jira = new JiraStandIn(0, "release", "secret");
		slack = new SlackStandIn(0);
	}

	@After
	public void stop() {
		jira.stop();
		slack.stop();
	}

	private int run(String password) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), ReleaseToolkit.class.getName());
		Map<String, String> env = builder.environment();
		env.put("JIRA_URL", "http://localhost:" + jira.getPort());
		env.put("JIRA_USER", "release");
		env.put("JIRA_PASSWORD", password);
		env.put("SLACK_URL", slack.getUrl());
		env.put("RELEASE_CHANNEL", "#releases");
		env.put("RELEASE_PROJECT", "workflow");
		env.put("RELEASE_TAG", "1.2");
		env.put("RELEASE_TAG_PREFIX", "v");
		env.put("RELEASE_BRANCH", "main");
		env.put("RELEASE_USER", "alice");
		// Output goes to a file rather than to an unread pipe, so the child never blocks on a full
		// buffer. waitFor returns its exit code.
		builder.redirectErrorStream(true).redirectOutput(new File("target/release-toolkit.log"));
		return builder.start().waitFor();
	}

	/**
	 * Reads the label straight from JiraStandIn's JSON; a key it doesn't hold gives a
	 * NullPointerException.
	 */
	private String status(String key) {
		return jira.issue(key).getAsJsonObject("fields").getAsJsonObject("status").get("name").getAsString();
	}

	@Test
	public void movesTheReleaseIssuesToQaAndAnnouncesTheRelease() throws Exception {
		assertEquals(0, run("secret"));
		// WF-1 and WF-2 are the issues whose Published holds v1.2, RELEASE_TAG_PREFIX followed by
		// RELEASE_TAG, and WF-2 is already ON_QA. WF-3 is outside the release and keeps "Code
		// Review".
		assertEquals("ON_QA", status("WF-1"));
		assertEquals("ON_QA", status("WF-2"));
		assertEquals("Code Review", status("WF-3"));

		List<JsonObject> messages = slack.getMessages();
		assertEquals(1, messages.size());
		assertEquals("#releases", messages.get(0).get("channel").getAsString());
		String text = messages.get(0).get("text").getAsString();
		assertTrue(text, text.startsWith("*workflow* updated to *<https://github.com/example-org/workflow/releases/tag/1.2|1.2>*")
				&& text.contains("branch _main_") && text.contains("published by alice"));
		String note = messages.get(0).getAsJsonArray("attachments").get(0).getAsJsonObject().get("text").getAsString();
		String browse = "<http://localhost:" + jira.getPort() + "/browse/";
		assertTrue(note, note.contains(browse + "WF-1|WF-1> Retry failed playbook runs\n")
				&& note.contains(browse + "WF-2|WF-2> Show the port status\n"));
		assertFalse(note, note.contains("WF-3"));
	}

	@Test
	public void aWrongJiraPasswordFailsTheRunAndPostsNothing() throws Exception {
		assertNotEquals(0, run("wrong"));
		// WF-1 still "In Progress" and an empty message list show the failure stopped the run
		// before any move or post.
		assertEquals("In Progress", status("WF-1"));
		assertTrue(slack.getMessages().isEmpty());
	}
}
