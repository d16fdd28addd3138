// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;

/** The craft load of one segment of a preventive-maintenance forecast. */
public class SKDPMResourceInfo {

	private Date startTime;
	private Date endTime;
	private double craftLoad;
	private double craftLoadHrs;

	/** The hours of load of the segment. */
	public double getCraftLoadHrs() {
		return craftLoadHrs;
	}

	public void setCraftLoadHrs(double craftLoadHrs) {
		this.craftLoadHrs = craftLoadHrs;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public double getCraftLoad() {
		return craftLoad;
	}

	public void setCraftLoad(double craftLoad) {
		this.craftLoad = craftLoad;
	}
}
