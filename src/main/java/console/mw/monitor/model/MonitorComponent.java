package console.mw.monitor.model;

/**
 * Constant names are lower case, and name() and valueOf() use these exact strings.
 */
public enum MonitorComponent {
	/**
     * Monitor payment order status
     */
    order,
    
    /**
     * Monitor air port status
     */
    port,

    /**
     * Monitor connection
     */
    connection,
    
    /**
     * Monitor SDIC
     */
    sdic,
    
    /**
     * Monitor ansible playbook run 
     */
    asn,

    /**
     * Monitor process instance status
     */
    process_start,
    
    /** 
     * Workflow end
     */
    process_end,
    
    /**
     * Task updates
     */
    process_update,


    /**
     * not applicable
     */
    na
}
