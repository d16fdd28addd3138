// Stand-in for the platform's report logger (the platform is not in the repository).
package com.ibm.tivoli.maximo.report.birt.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A logger of the report component: hands its messages on to java.util.logging. */
public class ReportLogger {

	private final Logger logger;

	ReportLogger(String name) {
		logger = Logger.getLogger(name);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void debug(String message) {
		logger.fine(message);
	}

	public void error(String message) {
		logger.severe(message);
	}

	public void error(String message, Throwable cause) {
		logger.log(Level.SEVERE, message, cause);
	}
}
