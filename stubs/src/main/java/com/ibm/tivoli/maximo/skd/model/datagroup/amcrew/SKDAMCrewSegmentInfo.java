// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model.datagroup.amcrew;

import com.ibm.tivoli.maximo.skd.model.datagroup.pm.SKDSegmentInfo;

/** A crew's segment of a work order: the craft it needs, whether a member is assigned and qualified. */
public class SKDAMCrewSegmentInfo extends SKDSegmentInfo {

	private String laborCraft;
	private String remark;
	private boolean assigned;
	private boolean qualified;

	public SKDAMCrewSegmentInfo(int sequence, String laborCraft, String remark) {
		super(sequence);
		this.laborCraft = laborCraft;
		this.remark = remark;
	}

	public String getLaborCraft() {
		return laborCraft;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	public boolean isQulified() {
		return qualified;
	}

	public void setQulified(boolean qualified) {
		this.qualified = qualified;
	}
}
