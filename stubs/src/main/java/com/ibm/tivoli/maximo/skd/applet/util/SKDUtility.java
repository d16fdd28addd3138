// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.applet.util;

import com.ibm.tivoli.maximo.skd.util.Log;

/** Helpers of the old gantt view. */
public class SKDUtility {

	private static final SKDUtility INSTANCE = new SKDUtility();

	public static SKDUtility getSKDUtility() {
		return INSTANCE;
	}

	public void logMessage(String message, Throwable t) {
		Log.error(message, t);
	}

	public void logDebugMessage(String message) {
		Log.debug(message);
	}

	/** The minutes dates snap to on the grid (mxe.skd.snaptogridinterval, default 15). */
	public int getSnapToGridIntervalMins() {
		try {
			return Integer.parseInt(psdi.server.MXServer.getMXServer().getProperty("mxe.skd.snaptogridinterval"));
		} catch (Exception e) {
			return 15;
		}
	}

	/** The colour a property holds ("#RRGGBB" or a number), else the default. */
	public java.awt.Color getColorProperty(String property, java.awt.Color defaultColor) {
		try {
			String value = psdi.server.MXServer.getMXServer().getProperty(property);
			return value == null || value.trim().isEmpty() ? defaultColor : java.awt.Color.decode(value.trim());
		} catch (Exception e) {
			return defaultColor;
		}
	}
}
