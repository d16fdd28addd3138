// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Leads a user through workflow on a record. The stand-in keeps no process engine: "workflow" or
 * "initiate" starts the named process (WorkFlowService.initiateWorkflow), "complete" completes the
 * assignment set (accepted), the other inputs are noted; each input is noted in the server's journal.
 */
public class WorkflowDirector {

	private final List<MXException> warnings = new ArrayList<MXException>();
	private String app;
	private MboRemote record;
	private String processName;
	private WFAssignmentRemote assignment;
	private WFInstanceRemote instance;
	private boolean autoInit;
	private MboSetRemote wfSet;

	public void reset() {
		app = null;
		record = null;
		processName = null;
		assignment = null;
		instance = null;
		autoInit = false;
		wfSet = null;
		warnings.clear();
	}

	public void allowAutoInit() {
		autoInit = true;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setAssignment(WFAssignmentRemote assignment) {
		this.assignment = assignment;
	}

	public void setInstance(WFInstanceRemote instance) {
		this.instance = instance;
	}

	public void startInput(String app, MboRemote record, DirectorInput input) throws MXException, RemoteException {
		this.app = app;
		this.record = record;
		wfSet = MXServer.getMXServer().getMboSet("WFASSIGNMENT", record.getUserInfo());
		SqlFormat sql = new SqlFormat("ownertable = :1 and ownerid = :2 and assignstatus = 'ACTIVE'");
		sql.setObject(1, "WFASSIGNMENT", "OWNERTABLE", record.getName());
		sql.setLong(2, record.getUniqueIDValue());
		wfSet.setWhere(sql.format());
		input(input);
	}

	public void input(DirectorInput input) throws MXException, RemoteException {
		WorkFlowService service = new WorkFlowService();
		if ((input == DirectorInput.workflow && autoInit || input == DirectorInput.initiate) && processName != null
				&& record != null)
			service.initiateWorkflow(processName, record);
		else if (input == DirectorInput.complete && assignment != null)
			service.completeAssignment(assignment, "", true);
		MXServer.getMXServer().journal("workflow " + input + (app == null ? "" : " in " + app)
				+ (processName == null ? "" : " process " + processName));
	}

	/** The active assignments (WFASSIGNMENT rows) of the record last started on, or null before one is. */
	public MboSetRemote getWfSet() {
		return wfSet;
	}

	/**
	 * Always empty in this stub, since nothing adds to warnings; the platform's director gathers
	 * the warnings raised while it handles input.
	 */
	public MXException[] getWorkflowWarnings() {
		return warnings.toArray(new MXException[0]);
	}
}
