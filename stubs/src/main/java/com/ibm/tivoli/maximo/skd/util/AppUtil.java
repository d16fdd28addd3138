// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.util;

/** Which scheduler applications share a project type. */
public final class AppUtil {

	private AppUtil() {
	}

	/** True when the application is one of those given (any case). */
	public static boolean useWith(String app, String[] apps) {
		for (String a : apps)
			if (a.equalsIgnoreCase(app))
				return true;
		return false;
	}
}
