// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The scheduler's log: messages with {} placeholders, handed on to java.util.logging. */
public final class Log {

	private static final Logger LOGGER = Logger.getLogger("scheduler");

	private Log() {
	}

	static String format(String message, Object... args) {
		StringBuilder sb = new StringBuilder();
		int from = 0, i = 0, at;
		while (args != null && i < args.length && (at = message.indexOf("{}", from)) >= 0) {
			sb.append(message, from, at).append(args[i++]);
			from = at + 2;
		}
		return sb.append(message.substring(from)).toString();
	}

	public static boolean isDebug() {
		return LOGGER.isLoggable(Level.FINE);
	}

	public static boolean isInfo() {
		return LOGGER.isLoggable(Level.INFO);
	}

	public static boolean isWarn() {
		return LOGGER.isLoggable(Level.WARNING);
	}

	public static boolean isError() {
		return LOGGER.isLoggable(Level.SEVERE);
	}

	public static void info(String message, Object... args) {
		LOGGER.info(format(message, args));
	}

	public static void debug(String message, Object... args) {
		if (LOGGER.isLoggable(Level.FINE))
			LOGGER.fine(format(message, args));
	}

	public static void warn(String message, Object... args) {
		LOGGER.warning(format(message, args));
	}

	public static void error(String message, Throwable t) {
		LOGGER.log(Level.SEVERE, message, t);
	}
}
