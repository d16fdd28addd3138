// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A certification: the records made from it, its review actions and related certifications. */
public class PlusGCert extends StatefulMbo implements PlusGCertRemote {

	public PlusGCert(MboSet ms) {
		super(ms);
	}

	public MboRemote createTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "CERTNUM", "TEMPLATE", "1", "STATUS", "DRAFT");
	}

	public MboRemote createFromTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "CERTNUM", "TEMPLATE", "0", "PLUSGTEMPLATE", getString("CERTNUM"),
				"STATUS", "DRAFT");
	}

	public MboRemote createDefect() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "CERTNUM", "TICKET", "TICKETID", "CLASS", "DEFECT", "STATUS", "NEW");
	}

	public MboRemote createIncident() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "CERTNUM", "TICKET", "TICKETID", "CLASS", "INCIDENT", "STATUS", "NEW");
	}

	public MboRemote createInvestigation() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "CERTNUM", "TICKET", "TICKETID", "CLASS", "PROBLEM", "STATUS", "NEW");
	}

	public MboRemote createWorkOrder() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "CERTNUM", "WORKORDER", "WONUM", "WOCLASS", "WORKORDER", "STATUS", "WAPPR");
	}

	/** The next certification of the same kind, following this one. */
	public MboRemote createCertification() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "CERTNUM", getName(), "CERTNUM", "TEMPLATE", "0", "STATUS", "DRAFT");
	}

	/** Fills the new audit row of the dialog from the certification. */
	public MboRemote createAudit(MboRemote audit) throws MXException, RemoteException {
		PlusGCommon.fillRecord(this, audit, "AUDITNUM", "ORIGRECORDID", getString("CERTNUM"), "ORIGRECORDCLASS", getName(),
				"STATUS", "DRAFT");
		return audit;
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}

	public void copyCertToRelatedRecSet(MboSetRemote certs) throws MXException, RemoteException {
		PlusGCommon.relateSelected(this, certs);
	}

	public void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGSTDACTION", stdActGrpId);
	}
}
