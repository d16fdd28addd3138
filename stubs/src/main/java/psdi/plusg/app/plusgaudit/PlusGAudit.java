// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** An audit: templates and the records made from it. */
public class PlusGAudit extends StatefulMbo implements PlusGAuditRemote {

	public PlusGAudit(MboSet ms) {
		super(ms);
	}

	public MboRemote createTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "AUDITNUM", "TEMPLATE", "1", "STATUS", "DRAFT");
	}

	public MboRemote createFromTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "AUDITNUM", "TEMPLATE", "0", "PLUSGTEMPLATE", getString("AUDITNUM"),
				"STATUS", "DRAFT");
	}

	public MboRemote createDefect() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "AUDITNUM", "TICKET", "TICKETID", "CLASS", "DEFECT", "STATUS", "NEW");
	}

	public MboRemote createIncident() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "AUDITNUM", "TICKET", "TICKETID", "CLASS", "INCIDENT", "STATUS", "NEW");
	}

	public MboRemote createServiceRequest() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "AUDITNUM", "TICKET", "TICKETID", "CLASS", "SR", "STATUS", "NEW");
	}

	public MboRemote createInvestigation() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "AUDITNUM", "TICKET", "TICKETID", "CLASS", "PROBLEM", "STATUS", "NEW");
	}

	public MboRemote createWorkOrder() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "AUDITNUM", "WORKORDER", "WONUM", "WOCLASS", "WORKORDER", "STATUS", "WAPPR");
	}

	public MboRemote createMOC() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "AUDITNUM", "PLUSGMOC", "WONUM", "WOCLASS", "PLUSGMOC", "STATUS", "WAPPR");
	}

	public MboRemote createImprovement() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "AUDITNUM", "PLUSGIMPROVEMENT", "WONUM", "WOCLASS", "PLUSGIMPROVEMENT", "STATUS", "WAPPR");
	}

	public MboRemote createActionTracking(MboRemote action) throws MXException, RemoteException {
		return PlusGCommon.createActionTracking(this, action);
	}
}
