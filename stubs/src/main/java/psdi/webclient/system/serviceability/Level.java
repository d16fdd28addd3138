// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.serviceability;

/** The levels of the web client's log, handed on to java.util.logging. */
public class Level {

	public static final java.util.logging.Level ERROR = java.util.logging.Level.SEVERE;
	public static final java.util.logging.Level WARNING = java.util.logging.Level.WARNING;
	public static final java.util.logging.Level INFO = java.util.logging.Level.INFO;
	public static final java.util.logging.Level FINE = java.util.logging.Level.FINE;
}
