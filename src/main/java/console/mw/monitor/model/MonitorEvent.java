/*
 * A mutable bean for one event, and listeners read all five fields. In MonitorListenersTest the
 * Slack text comes from level and name, e.g. "[WARNING]portDown". Non-map data is titled from
 * component and id, e.g. "portId:42".
 */
package console.mw.monitor.model;

/**
 * data is a Map<String, Object> or any other object.
 */
public class MonitorEvent {

	private String id;
	private String name;
	private Object data;
	private MonitorLevel level;
	private MonitorComponent component;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public MonitorLevel getLevel() {
		return level;
	}

	public void setLevel(MonitorLevel level) {
		this.level = level;
	}

	public MonitorComponent getComponent() {
		return component;
	}

	public void setComponent(MonitorComponent component) {
		this.component = component;
	}
}
