// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;

/** The physical percent complete the work order records (PCTCOMPLETE). */
public class PhysicalPercentCompleteMethod extends WorkOrderPercentCompleteMethod {

	public PhysicalPercentCompleteMethod(UserInfo userInfo) {
		super(userInfo);
	}

	double percentComplete(MboRemote wo) throws Exception {
		return wo.getDouble("PCTCOMPLETE");
	}
}
