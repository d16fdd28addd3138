// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

import java.util.Map;

/** Typed values of a JSON object; a missing value gives the default (0, false or null). */
public class JSON {

	public static String getString(Map<?, ?> o, String key) {
		Object value = o == null ? null : o.get(key);
		return value == null ? null : value.toString();
	}

	/** The number, also when written as text; null when missing. */
	public static Number getNumber(Map<?, ?> o, String key) {
		Object value = o == null ? null : o.get(key);
		if (value == null || value instanceof Number)
			return (Number) value;
		String text = value.toString().trim();
		return text.isEmpty() ? null : text.matches("-?\\d+") ? (Number) Long.valueOf(text) : (Number) Double.valueOf(text);
	}

	public static long getLong(Map<?, ?> o, String key) {
		return getLong(o, key, 0L);
	}

	public static long getLong(Map<?, ?> o, String key, long defaultValue) {
		Number n = getNumber(o, key);
		return n == null ? defaultValue : n.longValue();
	}

	public static int getInt(Map<?, ?> o, String key) {
		Number n = getNumber(o, key);
		return n == null ? 0 : n.intValue();
	}

	public static Double getDouble(Map<?, ?> o, String key, Double defaultValue) {
		Number n = getNumber(o, key);
		return n == null ? defaultValue : Double.valueOf(n.doubleValue());
	}

	/** True for true (also as text "true") and for a non-zero number (the grid's 1/0). */
	public static boolean getBoolean(Map<?, ?> o, String key) {
		Object value = o == null ? null : o.get(key);
		if (value instanceof Number)
			return ((Number) value).intValue() != 0;
		return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
	}
}
