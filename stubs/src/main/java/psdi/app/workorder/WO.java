// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A work order (WORKORDER): status from the WOSTATUS domain, children by PARENT, assets of a
 * multi-asset record in MULTIASSETLOCCI, plans copied from the job plan's JOBLABOR and JOBMATERIAL
 * into WPLABOR and WPMATERIAL.
 */
public class WO extends StatefulMbo implements WORemote {

	private static final java.util.List<String> APPROVED = Arrays.asList("APPR", "WMATL", "WSCH", "INPRG", "COMP",
			"CLOSE");

	public WO(MboSet ms) {
		super(ms);
	}

	/** A record of a work-order class kept in a table of its own (a MOC) has its unique id as its WORKORDERID. */
	@Override
	public int getInt(String attribute) throws MXException, RemoteException {
		if ("WORKORDERID".equalsIgnoreCase(attribute) && getThisMboSet().getMboSetInfo().getAttribute("WORKORDERID") == null)
			return (int) getUniqueIDValue();
		return super.getInt(attribute);
	}

	/**
	 * A new work order takes the next number (one above the highest numeric WONUM saved or in its
	 * set), the user's insert site (and its organization) when the set gives none, and its service
	 * address row (relationship SERVICEADDRESS, where defined).
	 */
	@Override
	public void add() throws MXException, RemoteException {
		MboSetRemote set = getThisMboSet();
		if (set.getMboSetInfo().getAttribute("WONUM") != null && isNull("WONUM"))
			setValue("WONUM", nextNumber(), NOACCESSCHECK);
		String site = getUserInfo().getInsertSite();
		if (set.getMboSetInfo().getAttribute("SITEID") != null && isNull("SITEID") && site != null) {
			setValue("SITEID", site, NOACCESSCHECK);
			String org = MXServer.getMXServer().getMaximoDD().getOrgId(site);
			if (set.getMboSetInfo().getAttribute("ORGID") != null && isNull("ORGID") && org != null)
				setValue("ORGID", org, NOACCESSCHECK);
		}
		if (MXServer.getMXServer().getRelationship(getName(), "SERVICEADDRESS") != null)
			getMboSet("SERVICEADDRESS").add();
	}

	/** One above the highest numeric WONUM saved or in the set. */
	private String nextNumber() throws MXException, RemoteException {
		MboSetRemote set = getThisMboSet();
		// This stub finds the next WONUM by scanning for the highest numeric one, starting at
		// 1001. The platform's work order takes WONUM from its autokey counter instead.
		long next = 1001;
		for (String[] row : MXServer.getMXServer().lookupRows("SELECT WONUM FROM " + getName()))
			if (row[0] != null && row[0].trim().matches("\\d+"))
				next = Math.max(next, Long.parseLong(row[0].trim()) + 1);
		for (int i = 0; set.getMbo(i) != null; i++)
			if (set.getMbo(i).getString("WONUM").trim().matches("\\d+"))
				next = Math.max(next, Long.parseLong(set.getMbo(i).getString("WONUM").trim()) + 1);
		return Long.toString(next);
	}

	/** The copy is a new work order: it takes the next number, not the original's. */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote copy = super.duplicate();
		if (copy.getThisMboSet().getMboSetInfo().getAttribute("WONUM") != null)
			copy.setValue("WONUM", ((WO) copy).nextNumber(), NOACCESSCHECK);
		return copy;
	}

	@Override
	protected String getStatusDomain() {
		return "WOSTATUS";
	}

	/** Approved or further on (in progress, complete, closed). */
	public boolean isApproved() throws MXException, RemoteException {
		return APPROVED.contains(getInternalStatus());
	}

	/** The stand-in has no edit-history mode: a history work order is never being edited. */
	public boolean isWOInEditHist() {
		return false;
	}

	/** Related rows may change only on a work order that is neither history nor closed or canceled. */
	public void canEditRelatedSet(String relationship) throws MXException, RemoteException {
		String status = getInternalStatus();
		if (getBoolean("HISTORYFLAG") || "CLOSE".equals(status) || "CAN".equals(status))
			throw new MXApplicationException("workorder", "WOClosedOrCanceled", new Object[] { getString("WONUM"),
					getString("STATUS") });
	}

	/** Only a work order waiting for approval may be deleted. */
	public void canDelete() throws MXException, RemoteException {
		if (!"WAPPR".equals(getInternalStatus()))
			throw new MXApplicationException("workorder", "cannotdelete", new Object[] { getString("WONUM"),
					getString("STATUS") });
	}

	private MboSetRemote children() throws MXException, RemoteException {
		return getMboSet("$WOCHILDREN", "WORKORDER", "parent = :wonum and siteid = :siteid");
	}

	/** The children are deleted with their parent. */
	public void handleChildren() throws MXException, RemoteException {
		children().deleteAll();
	}

	public void handleUndeleteChildren() throws MXException, RemoteException {
		children().undeleteAll();
	}

	public void changeWorkOrderParent(MboRemote parent) throws MXException, RemoteException {
		setValue("PARENT", parent == null ? null : parent.getString("WONUM"), NOACCESSCHECK);
	}

	/** The description of the work order's class in the WOCLASS domain, else the class itself. */
	public String getWOClassDescription(MboRemote wo) throws MXException, RemoteException {
		String description = MXServer.getMXServer().lookupValue(
				"SELECT DESCRIPTION FROM SYNONYMDOMAIN WHERE DOMAINID = 'WOCLASS' AND VALUE = ?",
						wo.getString("WOCLASS"));
		return description == null ? wo.getString("WOCLASS") : description;
	}

	/** The selected assets become the work order's multi-asset rows. */
	public void copyAssetsToMultiAsset(AssetSetRemote assets) throws MXException, RemoteException {
		MboSetRemote multi = getMboSet("$MULTIASSETLOCCI", "MULTIASSETLOCCI",
				"recordkey = :wonum and siteid = :siteid");
		for (MboRemote asset : assets.getSelection()) {
			MboRemote row = multi.add();
			row.setValue("RECORDKEY", getString("WONUM"), NOACCESSCHECK);
			row.setValue("RECORDCLASS", "WORKORDER", NOACCESSCHECK);
			row.setValue("ASSETNUM", asset.getString("ASSETNUM"), NOACCESSCHECK);
			row.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
		}
	}

	/** The job plan's labor and materials become the work order's planned labor and materials. */
	public void copyJobPlanToWorkPlan() throws MXException, RemoteException {
		if (isNull("JPNUM"))
			return;
		copyPlan("JOBLABOR", "WPLABOR");
		copyPlan("JOBMATERIAL", "WPMATERIAL");
	}

	private void copyPlan(String from, String to) throws MXException, RemoteException {
		MboSetRemote source = getMboSet("$" + from, from, "jpnum = :jpnum");
		MboSetRemote target = getMboSet("$" + to, to, "wonum = :wonum and siteid = :siteid");
		for (int i = 0; source.getMbo(i) != null; i++) {
			MboRemote row = source.getMbo(i).copy(target);
			row.setValue("WONUM", getString("WONUM"), NOACCESSCHECK);
			row.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
		}
	}

	/** A new job plan (JOBPLAN) made from the work order, in draft. */
	public MboRemote createJPFromWO(String jpnum, String description, String longDescription) throws MXException,
			RemoteException {
		// This stub ignores the long description and copies none of the work order's tasks, labor
		// or materials into the plan, which the platform's method carries over.
		MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", getUserInfo());
		MboRemote plan = plans.add();
		plan.setValue("JPNUM", jpnum, NOACCESSCHECK);
		plan.setValue("DESCRIPTION", description, NOACCESSCHECK);
		plan.setValue("STATUS", "DRAFT", NOACCESSCHECK);
		plan.setValue("ORGID", getString("ORGID"), NOACCESSCHECK);
		plan.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
		plans.save();
		return plan;
	}

	/**
	 * A new work order waiting for approval (WAPPR) for the asset or location record (its
	 * ASSETNUM or LOCATION, SITEID and ORGID), numbered one above the highest numeric WONUM; saved.
	 */
	public static MboRemote createFor(MboRemote record, String attribute) throws MXException, RemoteException {
		long next = 1001;
		for (String[] row : MXServer.getMXServer().lookupRows("SELECT WONUM FROM WORKORDER"))
			if (row[0] != null && row[0].trim().matches("\\d+"))
				next = Math.max(next, Long.parseLong(row[0].trim()) + 1);
		MboSetRemote workOrders = MXServer.getMXServer().getMboSet("WORKORDER", record.getUserInfo());
		MboRemote wo = workOrders.add();
		wo.setValue("WONUM", Long.toString(next), NOACCESSCHECK);
		wo.setValue(attribute, record.getString(attribute), NOACCESSCHECK);
		wo.setValue("SITEID", record.getString("SITEID"), NOACCESSCHECK);
		if (workOrders.getMboSetInfo().getAttribute("ORGID") != null)
			wo.setValue("ORGID", record.getString("ORGID"), NOACCESSCHECK);
		wo.setValue("STATUS", "WAPPR", NOACCESSCHECK);
		workOrders.save();
		return wo;
	}

	/**
	 * Bulk reschedule: with reschedule the scheduled start moves to the date and a scheduled finish
	 * by as much (kept when there was no scheduled start); without it nothing moves.
	 */
	public void bulkReschedule(boolean reschedule, Date date) throws MXException, RemoteException {
		if (!reschedule)
			return;
		Date start = getDate("SCHEDSTART");
		Date finish = getDate("SCHEDFINISH");
		setValue("SCHEDSTART", date, NOACCESSCHECK);
		if (start != null && finish != null)
			setValue("SCHEDFINISH", new Date(finish.getTime() + date.getTime() - start.getTime()), NOACCESSCHECK);
	}
}
