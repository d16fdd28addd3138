// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model.datagroup.pm;

import java.util.Date;

/**
 * One segment of an activity split into segments (a forecast occurrence of a preventive
 * maintenance, a crew's part of a work order): its sequence, duration in hours, end, and whether
 * it is to be generated again.
 */
public class SKDSegmentInfo {

	private final int sequence;
	private double durationHours;
	private Date endDate;
	private boolean regenerate;
	private boolean newDateNotNull;

	public SKDSegmentInfo(int sequence) {
		this.sequence = sequence;
	}

	public SKDSegmentInfo(int sequence, double durationHours, boolean regenerate) {
		this(sequence);
		this.durationHours = durationHours;
		this.regenerate = regenerate;
	}

	public int getSequence() {
		return sequence;
	}

	/** The forecast's sequence number of the segment. */
	public int getForecastSeqNo() {
		return sequence;
	}

	public double getDurationAsDouble() {
		return durationHours;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public boolean isRegenerate() {
		return regenerate;
	}

	public void setRegenerate(boolean regenerate) {
		this.regenerate = regenerate;
	}

	public boolean isNewDateNotNull() {
		return newDateNotNull;
	}

	public void setNewDateNotNull(boolean newDateNotNull) {
		this.newDateNotNull = newDateNotNull;
	}
}
