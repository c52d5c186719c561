/*
 * The examples and tests call accept and then onEvent with a null Monitor, so a listener must work
 * without one.
 */
package console.mw.monitor;

import console.mw.monitor.model.DebugInfo;
import console.mw.monitor.model.MonitorEvent;

/**
 * Receives the events of a monitor; onEvent is called only for events that accept takes.
 */
public interface MonitorListener {

	public void onEvent(MonitorEvent event, Monitor monitor, DebugInfo debugInfo);

	public boolean accept(MonitorEvent event, Monitor monitor);

	public String getName();
}
