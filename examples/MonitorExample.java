/*
 * Sends three events to a Log4j, a Slack and a PagerDuty listener, each with a different data
 * shape: a map, a list and a string. onEvent runs only where accept returns true. Log4j writes to
 * the console at INFO and above, and the Slack listener posts to the webhook URL given as the only
 * argument.
 */
import console.mw.monitor.MonitorListener;
import console.mw.monitor.log4j.Log4jMonitorListener;
import console.mw.monitor.model.DebugInfo;
import console.mw.monitor.model.MonitorComponent;
import console.mw.monitor.model.MonitorEvent;
import console.mw.monitor.model.MonitorLevel;
import console.mw.monitor.pagerduty.PagerdutyMonitorListener;
import console.mw.monitor.slack.SlackMonitorListener;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Passes a few events to every listener that accepts them. Usage: MonitorExample <slack webhook url>
 */
public class MonitorExample {

	public static void main(String[] args) throws Exception {
		// Without this Log4j has no appender, so neither the Log4j listener's lines nor any
		// failure the Slack listener logs would be shown.
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		List<MonitorListener> listeners = List.of(new Log4jMonitorListener(),
				new SlackMonitorListener(new URL(args[0]), "#alerts", "monitor"), new PagerdutyMonitorListener());

		List<MonitorEvent> events = List.of(event("diskFull", MonitorLevel.WARNING, Map.of("host", "mw-1", "usage", 97)),
				event("portDown", MonitorLevel.ERROR, List.of("port-7", "port-9")),
				event("processLost", MonitorLevel.FATA, "playbook run stopped"));
		for (MonitorEvent event : events) {
			for (MonitorListener listener : listeners) {
				if (listener.accept(event, null)) {
					listener.onEvent(event, null, new DebugInfo());
				}
			}
		}
	}

	/**
	 * Every event gets id "42" and component port, so non-map data is titled "portId:42" in Slack.
	 */
	private static MonitorEvent event(String name, MonitorLevel level, Object data) {
		MonitorEvent event = new MonitorEvent();
		event.setId("42");
		event.setName(name);
		event.setLevel(level);
		event.setComponent(MonitorComponent.port);
		event.setData(data);
		return event;
	}
}
