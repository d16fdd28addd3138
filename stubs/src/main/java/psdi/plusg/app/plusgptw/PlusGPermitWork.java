// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A permit to work or an isolation (PTWCLASS): the records made from it, its action groups, lockout and extensions. */
public class PlusGPermitWork extends StatefulMbo implements PlusGPermitWorkRemote {

	public PlusGPermitWork(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "PLUSGPERWORKSTATUS";
	}

	/** A permit (PLUSGPERMITWORK) or isolation (PLUSGISOLATION) made from this request. */
	public MboRemote createPermitWork(String ptwclass) throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "PERMITWORKNUM", getName(), "PERMITWORKNUM", "PTWCLASS",
				"PLUSGISOLATION".equals(ptwclass) ? "ISOLATION" : "PERMIT", "STATUS", "DRAFT");
	}

	public MboRemote createTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "PERMITWORKNUM", "PTWCLASS", getString("PTWCLASS"), "TEMPLATE", "1",
				"STATUS", "DRAFT");
	}

	public MboRemote createFromTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "PERMITWORKNUM", "PTWCLASS", getString("PTWCLASS"), "TEMPLATE", "0",
				"PLUSGTEMPLATE", getString("PERMITWORKNUM"), "STATUS", "DRAFT");
	}

	public MboRemote createDefect() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "PERMITWORKNUM", "TICKET", "TICKETID", "CLASS", "DEFECT", "STATUS", "NEW");
	}

	public MboRemote createIncident() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "PERMITWORKNUM", "TICKET", "TICKETID", "CLASS", "INCIDENT", "STATUS", "NEW");
	}

	public MboRemote createInvestigation() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "PERMITWORKNUM", "TICKET", "TICKETID", "CLASS", "PROBLEM", "STATUS", "NEW");
	}

	public MboRemote createMOCRequest() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "PERMITWORKNUM", "PLUSGMOCREQUEST", "WONUM", "WOCLASS", "PLUSGMOCREQUEST", "STATUS", "WAPPR");
	}

	public MboRemote createBypass() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "PERMITWORKNUM", "PLUSGBYPASS", "WONUM", "WOCLASS", "PLUSGBYPASS", "STATUS", "WAPPR");
	}

	/** The tag-out row of the dialog is tied to the permit and to its lock tag. */
	public void createLOTO(MboRemote tagOut, MboRemote lockTag) throws MXException, RemoteException {
		tagOut.setValue("PERMITWORKNUM", getString("PERMITWORKNUM"), 2L);
		tagOut.setValue("LOCKTAGNUM", lockTag.getString("LOCKTAGNUM"), 2L);
	}

	public void copyEmergencyActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGEMGACTION", stdActGrpId);
	}

	public void copyHazRevActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGHAZREVACTION", stdActGrpId);
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}

	public void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGSTDACTION", stdActGrpId);
	}

	/**
	 * The extension row being entered (a new row comes first in its set) becomes the permit's new
	 * end: its finish date moves there.
	 */
	public void createNewExtension() throws MXException, RemoteException {
		MboSetRemote extensions = getMboSet("PLUSGPERWORKEXT");
		MboRemote extension = extensions.getMbo(0);
		if (extension != null && !extension.isNull("NEWENDDATE"))
			setValue("FINISHDATE", extension.getDate("NEWENDDATE"), 2L);
	}

	public MboRemote createActionTracking(MboRemote action) throws MXException, RemoteException {
		return PlusGCommon.createActionTracking(this, action);
	}
}
