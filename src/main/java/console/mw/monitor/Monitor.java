package console.mw.monitor;

/**
 * The monitor that hands its events to a listener.
 */
public interface Monitor {

}
