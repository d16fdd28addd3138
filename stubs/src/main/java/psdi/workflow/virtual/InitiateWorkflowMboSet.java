// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow.virtual;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;

/** The choice of a process to start on a record (rows in memory). */
public class InitiateWorkflowMboSet extends NonPersistentMboSet implements InitiateWorkflowMboSetRemote {

	private MboRemote controlee;
	private boolean multiRecordSelected;

	public InitiateWorkflowMboSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setControlee(MboRemote record) {
		controlee = record;
	}

	public void setSKDMultiRecordSelected(boolean selected) {
		multiRecordSelected = selected;
	}
}
