/*
 * Command-line step that reads its settings from environment variables and updates JIRA issues
 * found by the prefixed release tag. It moves each issue not already in QA status into QA. It then
 * posts one Slack message naming the release and linking those issues. The static block sets
 * console logging to DEBUG before main runs.
 */
package iix.portal.middleware.toolkit.release;

import com.google.gson.Gson;

import console.mw.monitor.slack.Attachment;
import console.mw.monitor.slack.SlackMessage;
import console.mw.monitor.slack.SlackMonitorListener;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jira.api.IssueManager;
import jira.api.Jira;
import jira.api.JiraPlatform;
import jira.api.model.Issue;
import jira.api.model.IssueStatus;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Notify JIRA and slack
 *
 */
public class ReleaseToolkit {

	static {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.DEBUG);
	}

	public static void main(String[] args) throws Exception {
		// only the variable names, the values hold credentials
		System.out.println(System.getenv().keySet());
		
		String channel = System.getenv("RELEASE_CHANNEL");
		if (channel == null) {
			channel = "#wfe-test";
		} 
		
		String project = System.getenv("RELEASE_PROJECT");
		String tag = System.getenv("RELEASE_TAG");
		String tagPrefix = System.getenv("RELEASE_TAG_PREFIX");
		String branch = System.getenv("RELEASE_BRANCH");
		String user = System.getenv("RELEASE_USER");
		// When RELEASE_USER is unset, the user comes from the shell's USER variable.
		if (user == null) user = System.getenv("USER");

		String release = "https://github.com/example-org/" + project + "/releases/tag/" + tag;
		String jiraBase = System.getenv("JIRA_URL");
		if (jiraBase == null) {
			jiraBase = "https://jira.example";
		}
		String jiraUrl = jiraBase + "/browse/";
		
		Jira jira = JiraPlatform.get().create(jiraBase, System.getenv("JIRA_USER"), System.getenv("JIRA_PASSWORD"));
		IssueManager issueManager = jira.getIssueManager();
		// For example, prefix rel- and tag v2 search "Published=rel-v2", while an unset prefix
		// gives "Published=nullv2".
		List<Issue> issues = issueManager.search("Published=" + tagPrefix + tag);
		Map<String,String> id2Summary = new HashMap<>();
		for (Issue issue : issues) {
			// The status name is compared case-insensitively with the QA constant's name, so
			// issues already in QA are not updated again.
			if (!IssueStatus.QA.toString().equalsIgnoreCase(issue.getFields().getStatus().getName())) {
				issueManager.update(issue.getId(), IssueStatus.QA);
			}
			// The map is keyed by issue key, so repeated keys collapse. HashMap order decides the
			// numbering below.
			id2Summary.put(issue.getKey(), issue.getFields().getSummary());
		}

		URL url = new URL(System.getenv("SLACK_URL"));
		
		// The listener is used only for its HTTP client. The message carries its own channel and
		// username and is sent through run rather than onEvent.
		SlackMonitorListener listener = new SlackMonitorListener(url, "updated-workflow", "workflow-release");

		SlackMessage message = new SlackMessage();
		message.setChannel(channel);
		message.setUsername("WorkflowBot");

		message.setText("*" + project + "* updated to *<" + release + "|" + tag + ">* ( from branch _"+branch+"_, published by "+user+")");

		Attachment attachment = new Attachment();
		attachment.setTitle("Changes in JIRA:");
		
		String note = "";
		int index = 1;
		for (String id : id2Summary.keySet()) {
			// For example, the first line reads "1. <jiraBase/browse/KEY-1|KEY-1> summary". With
			// no issues, the attachment text stays empty.
			note += (index++)+". <" + jiraUrl + id + "|" + id + "> " + id2Summary.get(id) + "\n";
		}
		
		attachment.setText(note);

		List<Attachment> attachments = new ArrayList<Attachment>();
		attachments.add(attachment);

		message.setAttachments(attachments);

		try {
			// The response is discarded and exceptions are only printed, so main ends normally
			// even when posting fails.
			listener.run(url.getPath(), "POST", null, "payload=" + URLEncoder.encode(new Gson().toJson(message), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
