// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The choice of process to start on a record. */
public interface InitiateWorkflowMboSetRemote extends MboSetRemote {

	/** The record the process is started on. */
	void setControlee(MboRemote record) throws MXException, RemoteException;

	void setSKDMultiRecordSelected(boolean selected) throws MXException, RemoteException;
}
