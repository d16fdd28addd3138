// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.util;

import java.rmi.RemoteException;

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
}
