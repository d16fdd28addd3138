// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;

/** Actual labour hours against estimated ones (ACTLABHRS / ESTLABHRS), at most 100%. */
public class ActualPercentCompleteMethod extends WorkOrderPercentCompleteMethod {

	public ActualPercentCompleteMethod(UserInfo userInfo) {
		super(userInfo);
	}

	double percentComplete(MboRemote wo) throws Exception {
		double estimated = wo.getDouble("ESTLABHRS");
		return estimated <= 0 ? 0 : 100 * wo.getDouble("ACTLABHRS") / estimated;
	}
}
