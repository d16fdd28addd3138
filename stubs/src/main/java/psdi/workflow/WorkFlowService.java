// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The workflow service (lookup "WORKFLOW"). It keeps no process engine: completing an assignment
 * marks it COMPLETE and notes in the server's journal whether it was accepted or rejected;
 * starting a process adds an active WFINSTANCE row (PROCESSNAME, OWNERTABLE, OWNERID, ACTIVE).
 */
public class WorkFlowService implements WorkFlowServiceRemote {

	public void completeAssignment(WFAssignmentRemote assignment, String memo, boolean accept) throws MXException,
			RemoteException {
		if (!"ACTIVE".equalsIgnoreCase(assignment.getString("ASSIGNSTATUS")))
			throw new MXApplicationException("workflow", "assignmentnotactive",
					new Object[] { assignment.getString("ASSIGNSTATUS") });
		assignment.setValue("ASSIGNSTATUS", "COMPLETE", psdi.mbo.MboConstants.NOACCESSCHECK);
		assignment.getThisMboSet().save();
		MXServer.getMXServer().journal("workflow assignment of " + assignment.getString("OWNERTABLE") + " "
				+ assignment.getString("OWNERID") + " " + (accept ? "accepted" : "rejected") + ": " + memo);
	}

	/**
	 * This stub starts any process name without checking that the process exists and is active,
	 * which the platform requires before starting it.
	 */
	public MboRemote initiateWorkflow(String processName, MboRemote record) throws MXException, RemoteException {
		MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", record.getUserInfo());
		MboRemote instance = instances.add();
		instance.setValue("PROCESSNAME", processName);
		instance.setValue("OWNERTABLE", record.getName());
		instance.setValue("OWNERID", record.getUniqueIDValue());
		instance.setValue("ACTIVE", true);
		instances.save();
		return instance;
	}
}
