// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/**
 * A depreciation of an asset (DEPRECIATION: TOTALCOST, SALVAGEAMT, PERIODS) with its straight-line
 * schedule (relationship DEPSCHEDULE: PERIOD, DEPAMOUNT). Splits, previews and recalculation are
 * the platform's and not done here.
 */
public class Depreciation extends Mbo implements DepreciationRemote {

	public Depreciation(MboSet ms) {
		super(ms);
	}

	public boolean doReplaceEntireDepSched() {
		return false;
	}

	public boolean isRecalcPoint() {
		return false;
	}

	/** PERIODS rows of equal amounts, (TOTALCOST - SALVAGEAMT) / PERIODS; an update replaces the former rows. */
	public void generateDepreciationScheduleAndHistory(AssetRemote asset, String mode) throws MXException, RemoteException {
		MboSetRemote schedule = getMboSet("DEPSCHEDULE");
		if ("UPDATE".equalsIgnoreCase(mode))
			schedule.deleteAll();
		int periods = getInt("PERIODS");
		for (int n = 1; n <= periods; n++) {
			MboRemote row = schedule.addAtEnd();
			row.setValue("PERIOD", n, NOACCESSCHECK);
			row.setValue("DEPAMOUNT", (getDouble("TOTALCOST") - getDouble("SALVAGEAMT")) / periods, NOACCESSCHECK);
		}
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

	public void generateDepreciationSchedulePreview() throws MXException {
		throw new MXUnsupportedException("depreciation preview");
	}

	public MboSetRemote getSplitAllocAssetList() throws MXException {
		throw new MXUnsupportedException("depreciation split");
	}

	public void copyAssetsToSplitAllocTable(AssetSetRemote assets) throws MXException {
		throw new MXUnsupportedException("depreciation split");
	}

	public void copyChildrenAssetsToSplitAllocTable(MboSetRemote assets) throws MXException {
		throw new MXUnsupportedException("depreciation split");
	}

	public void recalcAllocTargetAssets() throws MXException {
		throw new MXUnsupportedException("depreciation split");
	}

	public void splitDepreciation(MboSetRemote targets) throws MXException {
		throw new MXUnsupportedException("depreciation split");
	}

	public void validateAndClearStartDateByItem() throws MXException {
		throw new MXUnsupportedException("depreciation by item");
	}

	public void generateDepreciationSchedulePreviewByItem() throws MXException {
		throw new MXUnsupportedException("depreciation preview");
	}
}
