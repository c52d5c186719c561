/*
 * Writes each non-null monitor event to a log4j logger as one line holding its name, data and
 * debug info. The log method is chosen by the event's level.
 */
package console.mw.monitor.log4j;

import console.mw.monitor.Monitor;
import console.mw.monitor.MonitorListener;
import console.mw.monitor.model.DebugInfo;
import console.mw.monitor.model.MonitorEvent;
import console.mw.monitor.model.MonitorLevel;

import org.apache.log4j.Logger;

public class Log4jMonitorListener implements MonitorListener {

	private Logger log = Logger.getLogger(Log4jMonitorListener.class);

	@Override
	public void onEvent(MonitorEvent event, Monitor monitor, DebugInfo debugInfo) {
		// Plain string concatenation is used, so a null debugInfo or data value prints as "null".
		String data = "eventName=" + event.getName() + ",eventData=" + event.getData() + ",debugInfo=" + debugInfo;
		// Enum constants are compared by identity. Each MonitorLevel constant goes to the log4j
		// method of the same name.
		if (event.getLevel() == MonitorLevel.DEBUG) {
			log.debug(data);
		} else if (event.getLevel() == MonitorLevel.INFO) {
			log.info(data);
		} else if (event.getLevel() == MonitorLevel.WARNING) {
			log.warn(data);
		} else if (event.getLevel() == MonitorLevel.ERROR) {
			log.error(data);
		} else {
			// FATA, the only level left, goes to fatal, the highest log4j level.
			log.fatal(data);
		}
	}

	@Override
	public boolean accept(MonitorEvent event, Monitor monitor) {
		// Only null events are refused, so events at every level reach onEvent.
		return event != null;
	}

	@Override
	public String getName() {
		return "log4j";
	}

}
