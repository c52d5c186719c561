/*
 * Enum with two constants, LOG and MESSAGE.
 */
package console.mw.monitor.model;

public enum MonitorType {
	LOG,
	MESSAGE
}
