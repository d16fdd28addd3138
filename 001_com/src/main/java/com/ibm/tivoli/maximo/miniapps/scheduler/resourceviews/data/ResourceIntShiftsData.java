/*
 * A package-private holder with open fields. activities maps an activity id to its
 * ActivityIntShiftsData and starts empty.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.HashMap;

/** The activities of one resource, by activity id, with their shift ranges. */
class ResourceIntShiftsData {
	String resourceId;
	HashMap<String, ActivityIntShiftsData> activities = new HashMap<String, ActivityIntShiftsData>();

	ResourceIntShiftsData(String resourceId) {
		this.resourceId = resourceId;
	}
}
