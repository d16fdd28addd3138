// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A risk assessment: owner, templates, review actions and related tickets and work orders. */
public class PlusGRiskAssess extends PlusGBasicStatefulMbo implements PlusGRiskAssessRemote {

	public PlusGRiskAssess(MboSet ms) {
		super(ms);
	}

	/** Made for a dialog's row (an asset or location), it takes the row's place when saved. */
	@Override
	public void save() throws MXException, RemoteException {
		super.save();
		PlusGCommon.takePlace(this);
	}

	public void ownership() throws MXException, RemoteException {
		setOwnership(false, getUserInfo().getPersonId());
	}

	public void setOwner(String owner) throws MXException, RemoteException {
		setOwnership(false, owner);
	}

	public void setOwnerGroup(String ownerGroup) throws MXException, RemoteException {
		setOwnership(true, ownerGroup);
	}

	public MboRemote createTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "RISKASSESSNUM", "TEMPLATE", "1", "STATUS", "DRAFT");
	}

	public MboRemote createFromTemplate() throws MXException, RemoteException {
		return PlusGCommon.createRecord(this, getName(), "RISKASSESSNUM", "TEMPLATE", "0", "PLUSGTEMPLATE",
				getString("RISKASSESSNUM"), "STATUS", "DRAFT");
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}

	public void copyTicketToRelatedRecSet(MboSetRemote tickets) throws MXException, RemoteException {
		PlusGCommon.relateSelected(this, tickets);
	}

	public void copyWOToRelatedRecSet(MboSetRemote workOrders) throws MXException, RemoteException {
		PlusGCommon.relateSelected(this, workOrders);
	}

	public void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGSTDACTION", stdActGrpId);
	}
}
