// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** A task is 100% complete once its status is COMP or CLOSE, else 0%. */
public class TaskPercentCompleteMethod implements IPercentCompleteMethod {

	public int getPercentComplete(IMXActivity activity) {
		String status = activity.getString("_INTERNALSTATUS");
		if (status == null)
			status = activity.getString("STATUS");
		return "COMP".equals(status) || "CLOSE".equals(status) ? 100 : 0;
	}
}
