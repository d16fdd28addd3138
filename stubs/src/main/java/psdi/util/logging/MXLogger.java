// Stand-in for the platform's logger (the platform is not in the repository); hands on to java.util.logging.
package psdi.util.logging;

import java.util.logging.Logger;

public class MXLogger {

	private final Logger logger;

	MXLogger(Logger logger) {
		this.logger = logger;
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}

	public void info(Object message) {
		logger.info(String.valueOf(message));
	}

	public void error(Object message) {
		logger.severe(String.valueOf(message));
	}
}
