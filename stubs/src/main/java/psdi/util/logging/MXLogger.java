// Stand-in for the platform's logger (the platform is not in the repository); hands on to java.util.logging.
package psdi.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MXLogger {

	private final Logger logger;

	MXLogger(Logger logger) {
		this.logger = logger;
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}

	public void debug(Object message, Throwable t) {
		logger.log(Level.FINE, String.valueOf(message), t);
	}

	public void info(Object message) {
		logger.info(String.valueOf(message));
	}

	public void info(Object message, Throwable t) {
		logger.log(Level.INFO, String.valueOf(message), t);
	}

	public void warn(Object message) {
		logger.warning(String.valueOf(message));
	}

	public void warn(Object message, Throwable t) {
		logger.log(Level.WARNING, String.valueOf(message), t);
	}

	public void error(Object message) {
		logger.severe(String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}
}
