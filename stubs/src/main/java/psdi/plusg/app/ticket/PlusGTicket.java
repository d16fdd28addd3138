// Stand-in for the platform's ticket classes of the add-on (the platform is not in the repository):
// one class for incidents, investigations (problems), defects and service requests, by CLASS.
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A ticket: the records made from it, its review actions and related records. */
public class PlusGTicket extends psdi.app.ticket.Ticket implements PlusGIncidentRemote, PlusGProblemRemote, PlusGSRRemote {

	public PlusGTicket(MboSet ms) {
		super(ms);
	}

	/** Made for a dialog's row (an asset or location), it takes the row's place when saved. */
	@Override
	public void save() throws MXException, RemoteException {
		super.save();
		PlusGCommon.takePlace(this);
	}

	private MboRemote ticket(String ticketClass) throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "TICKETID", "TICKET", "TICKETID", "CLASS", ticketClass, "STATUS", "NEW");
	}

	public MboRemote createInvestigation() throws MXException, RemoteException {
		return ticket("PROBLEM");
	}

	public MboRemote createDefect() throws MXException, RemoteException {
		return ticket("DEFECT");
	}

	public MboRemote createIncident() throws MXException, RemoteException {
		return ticket("INCIDENT");
	}

	public MboRemote createSR() throws MXException, RemoteException {
		return ticket("SR");
	}

	public MboRemote createRiskAssessment() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "TICKETID", "PLUSGRISKASSESS", "RISKASSESSNUM", "STATUS", "DRAFT");
	}

	public MboRemote createAudit() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "TICKETID", "PLUSGAUDIT", "AUDITNUM", "STATUS", "DRAFT");
	}

	/** Message parameters (the new number) and the new MOC or MOC request of that object. */
	public Vector createMOC(String woclass, String object) throws MXException, RemoteException {
		MboRemote moc = PlusGCommon.createFrom(this, "TICKETID", object, "WONUM", "WOCLASS", woclass, "STATUS", "WAPPR");
		return result(moc);
	}

	public Vector createImprovement() throws MXException, RemoteException {
		return result(PlusGCommon.createFrom(this, "TICKETID", "PLUSGIMPROVEMENT", "WONUM", "WOCLASS", "PLUSGIMPROVEMENT", "STATUS", "WAPPR"));
	}

	private static Vector result(MboRemote record) throws MXException, RemoteException {
		Vector result = new Vector();
		result.add(new String[] { record.getString("WONUM") });
		result.add(record);
		return result;
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}

	public void copyLogToRelatedRecSet(MboSetRemote logs) throws MXException, RemoteException {
		PlusGCommon.relateSelected(this, logs);
	}

	public void copyAuditToRelatedRecSet(MboSetRemote audits) throws MXException, RemoteException {
		PlusGCommon.relateSelected(this, audits);
	}

	/** The selected solutions join the investigation's solution list. */
	public void copySolutionsToProblem(MboSetRemote solutions) throws MXException, RemoteException {
		MboSetRemote list = getMboSet("PLUSGSOLUTIONLST");
		MboRemote solution;
		for (int i = 0; (solution = solutions.getMbo(i)) != null; i++)
			if (solution.isSelected()) {
				MboRemote row = list.add();
				row.setValue("TICKETID", getString("TICKETID"), 2L);
				row.setValue("SOLUTION", solution.getString("SOLUTION"), 2L);
			}
	}

	public java.util.List<MboRemote> createAction(MboRemote action) throws MXException, RemoteException {
		return java.util.Arrays.asList((MboRemote) this, PlusGCommon.createActionTracking(this, action));
	}
}
