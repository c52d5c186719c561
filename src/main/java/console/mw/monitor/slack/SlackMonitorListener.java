/*
 * Turns WARNING and ERROR monitor events into a Slack message and posts it to the webhook URL
 * given at construction. It reuses the HTTP client that HttpService manages. The constructor calls
 * start, so the client and target host exist before any onEvent. onEvent builds the text from the
 * event's level and name, adds attachments from the event data, and posts the JSON as a form
 * field.
 */
package console.mw.monitor.slack;

import com.google.gson.Gson;

import console.mw.monitor.Monitor;
import console.mw.monitor.MonitorListener;
import console.mw.monitor.model.DebugInfo;
import console.mw.monitor.model.MonitorEvent;
import console.mw.monitor.model.MonitorLevel;
import console.mw.monitor.webservice.HttpService;
import console.mw.monitor.webservice.ServiceResponse;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SlackMonitorListener extends HttpService implements MonitorListener {
	private URL url;

	private String channel;
	private String username;

	private Logger log = Logger.getLogger(SlackMonitorListener.class);

	public SlackMonitorListener(URL url, String channel, String username) {
		// getPort gives -1 when the URL names no port, and HttpHost then falls back to the
		// scheme's default port.
		super(url.getHost(), url.getPort(), url.getProtocol());
		this.start();
		this.url = url;
		this.channel = channel;
		this.username = username;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(MonitorEvent event, Monitor monitor, DebugInfo debugInfo) {
		SlackMessage message = new SlackMessage();
		message.setChannel(channel);
		message.setUsername(username);

		// For example, level ERROR and name diskFull give "[ERROR]diskFull".
		message.setText("[" + event.getLevel() + "]" + event.getName());
		List<Attachment> attachments = new ArrayList<Attachment>();
		// Each map entry becomes its own attachment titled by its key. Strings are used as they
		// are, and other values become JSON, so nested maps still show their contents.
		if (event.getData() instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) event.getData();
			for (String key : map.keySet()) {
				Object value = map.get(key);
				Attachment attachment = new Attachment();
				attachment.setTitle(key);

				if (value instanceof String) {
					attachment.setText((String) value);
				} else {
					attachment.setText(new Gson().toJson(value));
				}
				attachments.add(attachment);
			}
		} else {
			Attachment attachment = new Attachment();
			// There is no separator before "Id". For example, component order and id 7 give
			// "orderId:7".
			attachment.setTitle(event.getComponent() + "Id:" + event.getId());
			attachment.setText(new Gson().toJson(event.getData()));
			attachments.add(attachment);
		}
		message.setAttachments(attachments);
		try {
			// The body is a single form field named payload that holds the URL-encoded message JSON.
			ServiceResponse response = this.run(url.getPath(), "POST", null, "payload=" + URLEncoder.encode(new Gson().toJson(message), "UTF-8"));
			// Only status 200 counts as success. Exceptions from the post are only printed, so a
			// failed post never reaches the caller.
			if (response.getStatusCode() != 200) {
				log.error("Post message to stack failed," + response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean accept(MonitorEvent event, Monitor monitor) {
		// DEBUG, INFO and FATA events are refused here.
		return event.getLevel() == MonitorLevel.WARNING || event.getLevel() == MonitorLevel.ERROR;
	}

	@Override
	public String getName() {
		return "Slack";
	}
}
