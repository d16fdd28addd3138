// Stand-in for the platform's web-client serviceability (the platform is not in the repository).
package psdi.webclient.system.serviceability;

/** The web client's log of a session: its logger hands on to java.util.logging. */
public class Serviceability {

	public final Logger logger = new Logger();

	public static class Logger {

		private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("webclient");

		public void log(java.util.logging.Level level, String category, Throwable e) {
			log.log(level, category, e);
		}

		public void log(java.util.logging.Level level, String category, String message) {
			log.log(level, category + ": " + message);
		}

		public void log(java.util.logging.Level level, String category, String message, Throwable e) {
			log.log(level, category + ": " + message, e);
		}
	}
}
