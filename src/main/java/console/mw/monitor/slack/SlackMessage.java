/*
 * A webhook post. Channel and username come from the Slack listener's constructor, and text heads
 * the message, e.g. "[WARNING]portDown". The attachments carry the event's data, as
 * MonitorListenersTest's expected JSON shows.
 */
package console.mw.monitor.slack;

import java.util.List;

/**
 * Body of a Slack webhook post; the field names are the JSON keys.
 */
public class SlackMessage {

	private String channel;
	private String username;
	private String text;
	private List<Attachment> attachments;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}
}
