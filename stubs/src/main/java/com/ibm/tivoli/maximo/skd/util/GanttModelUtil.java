// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.util;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

import psdi.server.MXServer;

/** Settings of the scheduler's models. */
public final class GanttModelUtil {

	private GanttModelUtil() {
	}

	/** Summaries weigh their children by duration when skd.timerollup is 1 or true. */
	public static boolean isTimeRollupEnabled() throws RemoteException {
		String value = MXServer.getMXServer().getProperty("skd.timerollup");
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/** The node's property (it has one when it is a scheduler activity or resource), else the default. */
	public static Object getProperty(Object node, String property, Object dflt) {
		Object value = node instanceof IMXActivity ? ((IMXActivity) node).getProperty(property)
				: node instanceof IMXResource ? ((IMXResource) node).getProperty(property) : null;
		return value == null ? dflt : value;
	}

	public static Object getProperty(Object node, String property) {
		return getProperty(node, property, null);
	}

	/** A row the views leave out: _HIDDEN set. */
	public static boolean isHidden(Object node) {
		return Boolean.TRUE.equals(getProperty(node, "_HIDDEN"));
	}

	/** A preventive-maintenance forecast row (_OBJECTNAME PM). */
	public static boolean isPM(Object node) {
		return "PM".equals(getProperty(node, "_OBJECTNAME"));
	}

	/** The row that only groups a work order's assignments: _DUMMY set in the ASSIGNMENT data group. */
	public static boolean isAssignmentDummy(Object node) {
		return Boolean.TRUE.equals(getProperty(node, "_DUMMY")) && "ASSIGNMENT".equals(getProperty(node, "_DATAGROUPNAME"));
	}

	/** The target takes every property of the source (an activity; nothing otherwise). */
	public static void copyProperties(Object source, com.ibm.tivoli.maximo.skd.model.MXActivity target) {
		if (source instanceof com.ibm.tivoli.maximo.skd.model.MXActivity) {
			com.ibm.tivoli.maximo.skd.model.MXActivity from = (com.ibm.tivoli.maximo.skd.model.MXActivity) source;
			for (String property : from.getPropertyNames())
				target.setProperty(property, from.getProperty(property));
		}
	}
}
