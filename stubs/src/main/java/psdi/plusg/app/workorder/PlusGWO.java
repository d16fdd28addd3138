// Stand-in for the platform's class of the same name (the platform is not in the repository); MAXOBJECT names it for WORKORDER.
// The add-on's kinds of work order (PLUSGMOC, PLUSGMOCREQUEST, PLUSGBYPASS, PLUSGIMPROVEMENT...) are objects of their own here.
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;

import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** A work order of the add-on: the records it is made into, its review actions and reviewers. */
public class PlusGWO extends psdi.app.workorder.WO implements PlusGWORemote {

	public PlusGWO(MboSet ms) {
		super(ms);
	}

	/** A record of that work-order object (PLUSGMOC, PLUSGMOCREQUEST) made from this one, waiting for approval. */
	public MboRemote createMOC(String woclass) throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "WONUM", woclass, "WONUM", "WOCLASS", woclass, "STATUS", "WAPPR");
	}

	public MboRemote createRiskAssessment() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "WONUM", "PLUSGRISKASSESS", "RISKASSESSNUM", "STATUS", "DRAFT");
	}

	public MboRemote createBypass() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "WONUM", "PLUSGBYPASS", "WONUM", "WOCLASS", "PLUSGBYPASS", "STATUS", "WAPPR");
	}

	public MboRemote createDefect() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "WONUM", "TICKET", "TICKETID", "CLASS", "DEFECT", "STATUS", "NEW");
	}

	public MboRemote createImprovement() throws MXException, RemoteException {
		return PlusGCommon.createFrom(this, "WONUM", "PLUSGIMPROVEMENT", "WONUM", "WOCLASS", "PLUSGIMPROVEMENT", "STATUS", "WAPPR");
	}

	/**
	 * One permit per selected permit type (each of the work order's permit types without one when none is given),
	 * noted as the permit of the type of the row given, the work order's or a task's (PLUSGWOPERTYPEPTW).
	 */
	public void createMultiplePermitWorks(MboSetRemote permitTypes) throws MXException, RemoteException {
		MboSetRemote types = permitTypes != null ? permitTypes : getMboSet("PLUSGWOPERMITTYPE");
		if (permitTypes == null)
			types.reset(); // read again: a type that got its permit since then goes
		MboSetRemote made = psdi.server.MXServer.getMXServer().getMboSet("PLUSGWOPERTYPEPTW", getUserInfo());
		MboRemote type;
		for (int i = 0; (type = types.getMbo(i)) != null; i++)
			if ((permitTypes == null || type.isSelected()) && psdi.server.MXServer.getMXServer().lookupValue( // one permit a type
					"SELECT PERMITWORKNUM FROM PLUSGWOPERTYPEPTW WHERE WORKORDERID = ? AND PLUSGPERTYPEID = ?",
					type.getString("WORKORDERID"), type.getString("PLUSGPERTYPEID")) == null) {
				MboRemote permit = PlusGCommon.createFrom(this, "WONUM", "PLUSGPERMITWORK", "PERMITWORKNUM", "PTWCLASS", "PERMIT",
						"PERTYPENUM", type.getString("PERTYPENUM"), "STATUS", "DRAFT");
				MboRemote row = made.addAtEnd();
				row.setValue("WORKORDERID", type.getInt("WORKORDERID"), 2L);
				row.setValue("PLUSGPERTYPEID", type.getInt("PLUSGPERTYPEID"), 2L);
				row.setValue("PERMITWORKNUM", permit.getString("PERMITWORKNUM"), 2L);
			}
		made.save();
	}

	/** The review actions of the work order's risk assessment become its own, once. */
	public void copyRiskReveiwActions() throws MXException, RemoteException {
		MboSetRemote risks = getMboSet("PLUSGRISKASSESS");
		MboRemote risk = risks.getMbo(0);
		if (risk == null)
			return;
		MboSetRemote from = risk.getMboSet("PLUSGREVACTION");
		MboSetRemote to = getMboSet("PLUSGREVACTION");
		MboRemote action;
		for (int i = 0; (action = from.getMbo(i)) != null; i++) {
			MboRemote copy = to.add();
			copy.setValue("OWNERNAME", getName(), 2L);
			copy.setValue("OWNERID", getUniqueIDValue(), 2L);
			copy.setValue("STDACTNUM", action.getString("STDACTNUM"), 2L);
			copy.setValue("DESCRIPTION", action.getString("DESCRIPTION"), 2L);
		}
		setValue("PLUSGCOPYREVACTRSK", true, 2L);
	}

	/** A child work order for each asset given. */
	public void plusgGenerateWork(MboSetRemote assets) throws MXException, RemoteException {
		MboRemote asset;
		for (int i = 0; (asset = assets.getMbo(i)) != null; i++)
			PlusGCommon.createFrom(this, "WONUM", "WORKORDER", "WONUM", "PARENT", getString("WONUM"), "ASSETNUM", asset.getString("ASSETNUM"), "STATUS", "WAPPR");
	}

	/** The work order's asset becomes a row of its asset list. */
	public void copyAssetsToPlusGWO() throws MXException, RemoteException {
		MboSetRemote assets = getMboSet("PLUSGWOASSET");
		MboRemote row = assets.add();
		row.setValue("WONUM", getString("WONUM"), 2L);
		row.setValue("ASSETNUM", getString("ASSETNUM"), 2L);
	}

	public void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGSTDACTION", stdActGrpId);
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}

	/** The selected work orders become children of this one. */
	public void copyWorkOrders(MboSetRemote workOrders) throws MXException, RemoteException {
		MboRemote wo;
		for (int i = 0; (wo = workOrders.getMbo(i)) != null; i++)
			if (wo.isSelected())
				wo.setValue("PARENT", getString("WONUM"), 2L);
		workOrders.save();
	}

	private String recipients = "";

	/** The reviewers checked to be sent to, as recipients of the review message. */
	public void plusgAddRecipients(MboSetRemote reviewers) throws MXException, RemoteException {
		StringBuilder list = new StringBuilder();
		MboRemote reviewer;
		for (int i = 0; (reviewer = reviewers.getMbo(i)) != null; i++)
			if (reviewer.getBoolean("SENDTO"))
				list.append(list.length() == 0 ? "" : ",").append(reviewer.getString("EMAILADDRESS"));
		recipients = list.toString();
	}

	public String plusgGetRecipients() throws MXException, RemoteException {
		return recipients;
	}

	/** The status rows of the work order's children: one per child work order not listed yet. */
	public void plusgAddWOStatus() throws MXException, RemoteException {
		MboSetRemote children = getMboSet("CHILDREN");
		MboSetRemote status = getMboSet("PLUSGWOSTATUS");
		MboRemote child;
		for (int i = 0; (child = children.getMbo(i)) != null; i++) {
			boolean listed = false;
			MboRemote row;
			for (int j = 0; (row = status.getMbo(j)) != null; j++)
				listed |= row.getString("WONUM").equals(child.getString("WONUM"));
			if (!listed) {
				MboRemote row2 = status.add();
				row2.setValue("PARENT", getString("WONUM"), 2L);
				row2.setValue("WONUM", child.getString("WONUM"), 2L);
				row2.setValue("STATUS", child.getString("STATUS"), 2L);
			}
		}
	}

	/** Completed, closed or cancelled work orders take no more changes. */
	public boolean isMboInReadonlyStatus() throws MXException, RemoteException {
		String status = getInternalStatus();
		return "COMP".equals(status) || "CLOSE".equals(status) || "CAN".equals(status);
	}

	public MboRemote createActionTracking(MboRemote action) throws MXException, RemoteException {
		return PlusGCommon.createActionTracking(this, action);
	}

	/** A work order tracking the action of this change (MOC) record. */
	public MboRemote createActionTrackingForMOC(MboRemote action) throws MXException, RemoteException {
		return PlusGCommon.createActionTracking(this, action);
	}

	public void copyPrepStdActGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGPREPACTION", stdActGrpId);
	}
}
