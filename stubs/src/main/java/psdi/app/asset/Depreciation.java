// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXApplicationException;

/**
 * A depreciation of an asset (DEPRECIATION: TOTALCOST, SALVAGEAMT, PERIODS) with its straight-line
 * schedule (relationship DEPSCHEDULE: PERIOD, DEPAMOUNT), its preview, and its split over other
 * assets (relationship SPLITALLOCASSET: ASSETNUM, SITEID, PERCENTAGE).
 */
public class Depreciation extends Mbo implements DepreciationRemote {

	public Depreciation(MboSet ms) {
		super(ms);
	}

	/** A schedule that has rows already is replaced as a whole. */
	public boolean doReplaceEntireDepSched() throws MXException, RemoteException {
		return !getMboSet("DEPSCHEDULE").isEmpty();
	}

	public boolean isRecalcPoint() {
		return false;
	}

	/** PERIODS rows of equal amounts, (TOTALCOST - SALVAGEAMT) / PERIODS; an update replaces the former rows. */
	public void generateDepreciationScheduleAndHistory(AssetRemote asset, String mode) throws MXException, RemoteException {
		MboSetRemote schedule = getMboSet("DEPSCHEDULE");
		if ("UPDATE".equalsIgnoreCase(mode))
			schedule.deleteAll();
		for (int n = 1; n <= getInt("PERIODS"); n++)
			straightLine(schedule.addAtEnd(), n);
	}

	/** The row of period n: its equal amount, (TOTALCOST - SALVAGEAMT) / PERIODS. */
	private void straightLine(MboRemote row, int n) throws MXException, RemoteException {
		row.setValue("PERIOD", n, NOACCESSCHECK);
		row.setValue("DEPAMOUNT", (getDouble("TOTALCOST") - getDouble("SALVAGEAMT")) / getInt("PERIODS"), NOACCESSCHECK);
	}

	/** The depreciation and its schedule are deleted at once. */
	public void removeDepreciation(AssetRemote asset) throws MXException, RemoteException {
		deleteDepreciation();
		getThisMboSet().save();
	}

	/** The depreciation and its schedule are marked deleted (the caller saves). */
	public void deleteDepreciation() throws MXException, RemoteException {
		getMboSet("DEPSCHEDULE").deleteAll();
		delete();
	}

	/**
	 * The schedule's rows take the amounts of the current values in place, as OK would write them:
	 * rows are added up to PERIODS, rows past it are marked deleted; nothing is saved.
	 */
	public void generateDepreciationSchedulePreview() throws MXException, RemoteException {
		MboSetRemote schedule = getMboSet("DEPSCHEDULE");
		int n = 0;
		for (int i = 0; schedule.getMbo(i) != null; i++) {
			MboRemote row = schedule.getMbo(i);
			if (row.toBeDeleted())
				continue;
			if (++n <= getInt("PERIODS"))
				straightLine(row, n);
			else
				row.delete();
		}
		while (++n <= getInt("PERIODS"))
			straightLine(schedule.addAtEnd(), n);
	}

	/** The assets of the depreciation's site, but its own asset and those already in the split-allocation table. */
	public MboSetRemote getSplitAllocAssetList() throws MXException, RemoteException {
		MboSetRemote list = getMboSet("SPLITALLOCASSETLIST", "ASSET", "siteid = :siteid and assetnum <> :assetnum");
		list.reset();
		MboSetRemote split = getMboSet("SPLITALLOCASSET");
		for (int i = list.count() - 1; i >= 0; i--)
			if (inSplit(split, list.getMbo(i)))
				((MboSet) list).remove(list.getMbo(i));
		return list;
	}

	/** The selected assets become rows of the split-allocation table. */
	public void copyAssetsToSplitAllocTable(AssetSetRemote assets) throws MXException, RemoteException {
		for (Object asset : assets.getSelection())
			addToSplit(getMboSet("SPLITALLOCASSET"), (MboRemote) asset);
	}

	/** The children of the depreciation's asset become rows of the split-allocation table. */
	public void copyChildrenAssetsToSplitAllocTable(MboSetRemote assets) throws MXException, RemoteException {
		MboSetRemote children = getMboSet("SPLITCHILDASSETS", "ASSET", "parent = :assetnum and siteid = :siteid");
		for (int i = 0; children.getMbo(i) != null; i++)
			addToSplit(assets, children.getMbo(i));
	}

	/** An asset not yet in the table becomes a row of it, at 0 percent until the user sets its percentage. */
	private static void addToSplit(MboSetRemote split, MboRemote asset) throws MXException, RemoteException {
		if (inSplit(split, asset))
			return;
		MboRemote row = split.addAtEnd();
		row.setValue("ASSETNUM", asset.getString("ASSETNUM"), NOACCESSCHECK);
		row.setValue("SITEID", asset.getString("SITEID"), NOACCESSCHECK);
		row.setValue("PERCENTAGE", 0, NOACCESSCHECK);
	}

	private static boolean inSplit(MboSetRemote split, MboRemote asset) throws MXException, RemoteException {
		for (int i = 0; split.getMbo(i) != null; i++)
			if (split.getMbo(i).getString("ASSETNUM").equals(asset.getString("ASSETNUM"))
					&& split.getMbo(i).getString("SITEID").equals(asset.getString("SITEID")))
				return true;
		return false;
	}

	/** REMAININGALLOCNP is 100 less the percentages of the rows not marked deleted; past 100 is refused. */
	public void recalcAllocTargetAssets() throws MXException, RemoteException {
		MboSetRemote split = getMboSet("SPLITALLOCASSET");
		double allocated = 0;
		for (int i = 0; split.getMbo(i) != null; i++)
			if (!split.getMbo(i).toBeDeleted())
				allocated += split.getMbo(i).getDouble("PERCENTAGE");
		if (allocated > 100)
			throw new MXApplicationException("asset", "totalallocmore100");
		setValue("REMAININGALLOCNP", 100 - allocated, NOACCESSCHECK);
	}

	/**
	 * Each target asset not marked deleted gets a depreciation of the same method and periods with
	 * its percentage of the cost and salvage, and its schedule; this asset keeps the remaining
	 * percentage, and its schedule is made again (the caller saves).
	 */
	public void splitDepreciation(MboSetRemote targets) throws MXException, RemoteException {
		recalcAllocTargetAssets();
		double cost = getDouble("TOTALCOST"), salvage = getDouble("SALVAGEAMT");
		for (int i = 0; targets.getMbo(i) != null; i++) {
			MboRemote target = targets.getMbo(i);
			if (target.toBeDeleted())
				continue;
			Depreciation share = (Depreciation) getThisMboSet().addAtEnd();
			share.setValue("ASSETNUM", target.getString("ASSETNUM"), NOACCESSCHECK);
			share.setValue("SITEID", target.getString("SITEID"), NOACCESSCHECK);
			share.setValue("DEPRECIATIONMETHOD", getString("DEPRECIATIONMETHOD"), NOACCESSCHECK);
			share.setValue("PERIODS", getInt("PERIODS"), NOACCESSCHECK);
			share.setValue("TOTALCOST", cost * target.getDouble("PERCENTAGE") / 100, NOACCESSCHECK);
			share.setValue("SALVAGEAMT", salvage * target.getDouble("PERCENTAGE") / 100, NOACCESSCHECK);
			share.generateDepreciationScheduleAndHistory(null, "CREATION");
		}
		setValue("TOTALCOST", cost * getDouble("REMAININGALLOCNP") / 100, NOACCESSCHECK);
		setValue("SALVAGEAMT", salvage * getDouble("REMAININGALLOCNP") / 100, NOACCESSCHECK);
		generateDepreciationScheduleAndHistory(null, "UPDATE");
	}

	/**
	 * OK of an item's depreciation: the method, cost and periods that the schedule needs must be
	 * filled in (the data holds no start date to clear); the schedule then follows the values, for
	 * the dialog's save to write.
	 */
	public void validateAndClearStartDateByItem() throws MXException, RemoteException {
		for (String attribute : new String[] { "DEPRECIATIONMETHOD", "TOTALCOST", "PERIODS" })
			if (isNull(attribute))
				throw new MXApplicationException("system", "null", new Object[] { attribute, getName() });
		generateDepreciationScheduleAndHistory(null, "UPDATE");
	}

	/** The schedule rows again from the current values, as OK would write them; nothing is saved. */
	public void generateDepreciationSchedulePreviewByItem() throws MXException, RemoteException {
		generateDepreciationSchedulePreview();
	}
}
