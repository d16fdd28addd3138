// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date arithmetic of the scheduler. */
public final class SKDDateUtility {

	private SKDDateUtility() {
	}

	/** The date the given hours after the start. */
	public static Date findEndDate(Locale locale, TimeZone timeZone, Date start, double hours) {
		return new Date(start.getTime() + Math.round(hours * 3600000D));
	}
}
