/*
 * Reads values from HasProperties objects or java.util.Properties and returns typed results with
 * defaults. The generic getters cast without checking, so a value of another type fails only where
 * the caller uses it. The int and boolean helpers convert loosely and log at debug level when they
 * fall back to the default.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.tivoli.maximo.skd.util.Log;

import java.util.Properties;

/**
 * A class for all the common utility methods for accessing property fields.
 */
public class PropertyUtil {

	public static <T> T getProperty(HasProperties props, String prop) {
		return (T) props.getProperty(prop);
	}

	/**
	 * Properties.getProperty returns only String values, and null for any non-String entry, so T
	 * is in practice String or a supertype of it.
	 */
	public static <T> T getProperty(Properties props, String prop) {
		return (T) props.getProperty(prop);
	}

	/**
	 * The default replaces only a missing or null value, not an empty one.
	 */
	public static <T> T getProperty(HasProperties props, String prop, T def) {
		T val = getProperty(props, prop);
		if (val == null) {
			return def;
		}
		return val;
	}

	public static <T> T getProperty(Properties props, String prop, T def) {
		T val = getProperty(props, prop);
		if (val == null) {
			return def;
		}
		return val;
	}

	public static int getIntProperty(HasProperties props, String prop, int defValue) {
		return toInt(getProperty(props, prop), defValue);
	}

	public static int getIntProperty(Properties props, String prop, int defValue) {
		return toInt(getProperty(props, prop), defValue);
	}

	/**
	 * Numbers are cut down with intValue, so 2.9 gives 2. Other values are parsed from their
	 * string form, and a failed parse such as "abc" returns the default.
	 */
	public static int toInt(Object val, int defValue) {
		if (val == null) {
			Log.debug("Returning Default Property value of {}", new Object[]{defValue});
			return defValue;
		}

		if (val instanceof Number) {
			return ((Number) val).intValue();
		}

		// Handle values that are not numbers
		try {
			return Integer.parseInt(String.valueOf(val));
		} catch (Throwable t) {
			Log.debug("Returning Default Property value of {} for {} since the property was not a number", new Object[]{defValue, val});
			return defValue;
		}

	}

	public static boolean getBooleanProperty(HasProperties props, String prop, boolean defValue) {
		return toBoolean(getProperty(props, prop), defValue);
	}

	public static boolean getBooleanProperty(Properties props, String prop, boolean defValue) {
		return toBoolean(getProperty(props, prop), defValue);
	}

	/**
	 * Only null gives the default. Any other non-Boolean is true only for "true" in any case or
	 * for "1", so "yes" returns false even when the default is true.
	 */
	public static boolean toBoolean(Object val, boolean defValue) {
		if (val == null) {
			Log.debug("Returning Default Property value of {}", new Object[]{defValue});
			return defValue;
		}

		if (val instanceof Boolean) {
			return (Boolean) val;
		}
		return "true".equalsIgnoreCase(val.toString()) || "1".equals(val.toString());
	}

}
