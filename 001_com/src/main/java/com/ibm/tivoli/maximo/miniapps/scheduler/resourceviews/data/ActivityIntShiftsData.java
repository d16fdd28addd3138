/*
 * Package-private fields and no methods, so other classes of this package fill and read them
 * directly. shifts maps a shift name to the ranges recorded under it.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.HashMap;

/** One activity of a resource: whether it may be interrupted, its shift, and its ranges by shift name. */
class ActivityIntShiftsData {
	String activityId;
	boolean interruptible;
	String intShiftName;
	HashMap<String, ShiftData> shifts = new HashMap<String, ShiftData>();

	ActivityIntShiftsData(String activityId, boolean interruptible, String intShiftName) {
		this.activityId = activityId;
		this.interruptible = interruptible;
		this.intShiftName = intShiftName;
	}
}
