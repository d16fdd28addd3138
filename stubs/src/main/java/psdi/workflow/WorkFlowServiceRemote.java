// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** The workflow service: processes started on records, assignments completed. */
public interface WorkFlowServiceRemote extends Remote {

	/** Completes the assignment, accepting (positive action) or rejecting it, with a memo. */
	void completeAssignment(WFAssignmentRemote assignment, String memo, boolean accept) throws MXException, RemoteException;

	/** Starts the process on the record; the new WFINSTANCE row. */
	MboRemote initiateWorkflow(String processName, MboRemote record) throws MXException, RemoteException;
}
