/*
 * Enum with two constants, RUNNING and DESTROYED.
 */
package console.mw.monitor.model;

public enum MonitorStatus {
	RUNNING,
	DESTROYED
}
