// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import psdi.util.MXFormat;

/** A field value of any type. */
public class MaxType {

	private final Object value;

	public MaxType(Object value) {
		this.value = value;
	}

	public String asString() {
		return MXFormat.toDisplay(value);
	}

	public int asInt() {
		return value instanceof Number ? ((Number) value).intValue()
				: value == null || asString().trim().isEmpty() ? 0 : Integer.parseInt(asString().trim());
	}

	public java.util.Date asDate() {
		return value instanceof java.util.Date ? new java.util.Date(((java.util.Date) value).getTime()) : null;
	}

	public boolean isNull() {
		return value == null;
	}
}
