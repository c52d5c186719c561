/*
 * Listener that turns down every event in accept and does nothing in onEvent. Of its three
 * methods, only getName returns a usable value.
 */
package console.mw.monitor.pagerduty;

import console.mw.monitor.Monitor;
import console.mw.monitor.MonitorListener;
import console.mw.monitor.model.DebugInfo;
import console.mw.monitor.model.MonitorEvent;

public class PagerdutyMonitorListener implements MonitorListener {

	@Override
	public void onEvent(MonitorEvent event, Monitor monitor, DebugInfo debugInfo) {
		
	}

	@Override
	public boolean accept(MonitorEvent event, Monitor monitor) {
		return false;
	}


	@Override
	public String getName() {
		return "PagerDuty";
	}

}
