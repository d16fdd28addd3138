// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** Reading flags kept in numeric properties. */
public class MXPropertyUtil {

	/** Whether the numeric property has all the bits of the mask set (false when not set). */
	public static boolean isBitSet(IMXPropertyGetterSetter holder, String property, long mask) {
		Object value = holder.getProperty(property);
		return value instanceof Number && (((Number) value).longValue() & mask) == mask;
	}
}
