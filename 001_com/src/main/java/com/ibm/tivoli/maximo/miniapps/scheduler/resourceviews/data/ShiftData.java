/*
 * A package-private holder: one list of Shift ranges, empty to begin with.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.ArrayList;
import java.util.List;

/** The ranges of one shift recorded for an activity, in the order they were added. */
class ShiftData {
	List<Shift> shifts = new ArrayList<Shift>();
}
