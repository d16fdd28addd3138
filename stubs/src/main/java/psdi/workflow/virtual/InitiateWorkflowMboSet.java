// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The choice of a process to start on a record (rows in memory): the record handed over gets the row to fill. */
public class InitiateWorkflowMboSet extends NonPersistentMboSet implements InitiateWorkflowMboSetRemote {

	private MboRemote controlee;
	private boolean multiRecordSelected;

	public InitiateWorkflowMboSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setControlee(MboRemote record) throws MXException, RemoteException {
		controlee = record;
		if (isEmpty())
			add();
	}

	public void setSKDMultiRecordSelected(boolean selected) {
		multiRecordSelected = selected;
	}
}
