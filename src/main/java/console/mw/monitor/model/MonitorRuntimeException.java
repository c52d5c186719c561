/*
 * Unchecked exception that adds nothing beyond its serialization id.
 */
package console.mw.monitor.model;

public class MonitorRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1765405379498158037L;


}
