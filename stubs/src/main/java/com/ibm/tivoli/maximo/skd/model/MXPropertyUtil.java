// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** Reading flags kept in numeric properties. */
public class MXPropertyUtil {

	/** A Boolean as it is, a number when not zero, text true, 1 or Y (any case); anything else false. */
	public static boolean getBoolean(Object value) {
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString())
				|| "Y".equalsIgnoreCase(value.toString()));
	}

	/** Whether the numeric property has all the bits of the mask set (false when not set). */
	public static boolean isBitSet(IMXPropertyGetterSetter holder, String property, long mask) {
		Object value = holder.getProperty(property);
		return value instanceof Number && (((Number) value).longValue() & mask) == mask;
	}
}
