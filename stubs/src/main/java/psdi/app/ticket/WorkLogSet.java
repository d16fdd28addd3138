// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.ticket;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Work log entries. */
public class WorkLogSet extends MboSet implements WorkLogSetRemote {

	public WorkLogSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private boolean actionModify;

	/** Whether the log entries are being modified (rather than added). */
	public void setActionModify(boolean modify) {
		actionModify = modify;
	}
}
