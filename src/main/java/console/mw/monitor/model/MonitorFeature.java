package console.mw.monitor.model;

/**
 * na is used when no other feature applies, as in MonitorComponent.
 */
public enum MonitorFeature {
	/**
	 * Monitor network
	 */
	network,
	
	/**
	 * Monitor user
	 */
	user,
	
	/**
	 * Monitor heat beat
	 */
	heatbeat, 
	
	/**
	 * Monitor process
	 */
	process, 
	
	/**
	 * Not applicable 
	 */
	na
}
