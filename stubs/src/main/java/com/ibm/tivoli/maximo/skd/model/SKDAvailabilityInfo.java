// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.ArrayList;
import java.util.Date;

/** The periods of an asset or location within a work order's window: {start, end} pairs. */
public class SKDAvailabilityInfo {

	private final String keyStr, description;
	private final ArrayList<Date[]> workPeriodSet = new ArrayList<Date[]>();
	private final ArrayList<Date[]> maintenanceSet = new ArrayList<Date[]>();
	private final ArrayList<Date[]> operationalSet = new ArrayList<Date[]>();

	public SKDAvailabilityInfo(String keyStr, String description) {
		this.keyStr = keyStr;
		this.description = description;
	}

	public String getKeyStr() { return keyStr; }

	public String getDescription() { return description; }

	public ArrayList<Date[]> getWorkPeriodSet() { return workPeriodSet; }

	public ArrayList<Date[]> getMaintenanceSet() { return maintenanceSet; }

	public ArrayList<Date[]> getOperationalSet() { return operationalSet; }
}
