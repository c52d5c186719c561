/*
 * One titled block of text; MonitorListenersTest expects one per key of map data, with the key as
 * title.
 */
package console.mw.monitor.slack;

/**
 * One attachment of a Slack message; the field names are the JSON keys.
 */
public class Attachment {

	private String title;
	private String text;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
