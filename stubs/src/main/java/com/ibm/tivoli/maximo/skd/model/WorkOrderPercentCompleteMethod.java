// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** Reads the work order an activity stands for (_OBJECTID) to work out its percent complete. */
abstract class WorkOrderPercentCompleteMethod implements IPercentCompleteMethod {

	private final UserInfo userInfo;

	WorkOrderPercentCompleteMethod(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getPercentComplete(IMXActivity activity) {
		try {
			MboRemote wo = MXServer.getMXServer().getMboSet("WORKORDER", userInfo)
					.getMboForUniqueId(activity.getLong("_OBJECTID"));
			return wo == null ? 0 : (int) Math.max(0, Math.min(100, Math.round(percentComplete(wo))));
		} catch (Exception e) {
			return 0;
		}
	}

	abstract double percentComplete(MboRemote wo) throws Exception;
}
