package console.mw.monitor.model;

/**
 * precedence INFO < DEBUG < WARNING < ERROR < FATA.
 */
public enum MonitorLevel {
	/**
	 * Declaration order follows the precedence above, so ordinal() and compareTo() rank the
	 * levels.
	 */
	INFO, 
	DEBUG, 
	WARNING, 
	ERROR, 
	FATA
}
