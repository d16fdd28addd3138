// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model.datagroup.pm;

import java.util.Date;

/** A segment of a preventive maintenance as the reforecast gives it back: its new start and flags. */
public class PMReforecastSegmentInfo {

	private final Date startDate;
	private final boolean regenerate;
	private final boolean newDateNotNull;

	public PMReforecastSegmentInfo(Date startDate, boolean regenerate, boolean newDateNotNull) {
		this.startDate = startDate;
		this.regenerate = regenerate;
		this.newDateNotNull = newDateNotNull;
	}

	public Date getStartDate() {
		return startDate;
	}

	public boolean isRegenerate() {
		return regenerate;
	}

	public boolean isNewDateNotNull() {
		return newDateNotNull;
	}
}
