package console.mw.monitor.model;

/**
 * Debug details passed along with an event; listeners only print it.
 */
public class DebugInfo {

}
