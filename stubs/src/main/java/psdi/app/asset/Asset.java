// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;
import psdi.util.MXApplicationException;

/** An asset, with the swap of its depreciation with another asset's. */
public class Asset extends StatefulMbo implements AssetRemote {

	public Asset(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "LOCASSETSTATUS";
	}

	/** A work order waiting for approval for the asset (saved). */
	public void autoWogen() throws MXException, RemoteException {
		psdi.app.workorder.WO.createFor(this, "ASSETNUM");
	}

	/** Adds the selected assets to the set of assets. */
	public void addMoreAssetsToSet(MboSetRemote assets, MboSetRemote selected) throws MXException, RemoteException {
		for (Object mbo : selected.getSelection())
			((psdi.mbo.MboRemote) mbo).copy(assets);
	}

	/** The swap needs a target asset (DEPTARGETASSET, DEPTARGETASSETSITEID) that exists and is another asset. */
	public void swapDepreciationScheduleValidate() throws MXException, RemoteException {
		if (isNull("DEPTARGETASSET"))
			throw new MXApplicationException("system", "null", new Object[] { "DEPTARGETASSET", getName() });
		MboSetRemote targets = getMboSet("DEPTARGETASSET");
		targets.reset(); // read for the target named now
		MboRemote target = targets.getMbo(0);
		if (target == null || target.getString("ASSETNUM").equals(getString("ASSETNUM")) && target.getString("SITEID").equals(getString("SITEID")))
			throw new MXApplicationException("asset", "invaliddeptarget",
					new Object[] { getString("DEPTARGETASSET"), getString("DEPTARGETASSETSITEID") });
	}

	/**
	 * Each asset's depreciations, with their schedules, go to the other asset (its row of this set,
	 * when the set holds it); they are saved, and each asset's set reads its own again.
	 */
	public void swapDepreciationSchedule() throws MXException, RemoteException {
		MboRemote target = getMboSet("DEPTARGETASSET").getMbo(0);
		MboRemote row;
		for (int i = 0; (row = getThisMboSet().getMbo(i)) != null; i++) // this set's row of the target, whose depreciations a page shows
			if (row.getString("ASSETNUM").equals(target.getString("ASSETNUM")) && row.getString("SITEID").equals(target.getString("SITEID")))
				target = row;
		MboSetRemote mine = getMboSet("DEPRECIATION"), theirs = target.getMboSet("DEPRECIATION");
		mine.count(); // both read before either moves
		theirs.count();
		move(mine, target);
		move(theirs, this);
		theirs.save();
		mine.save();
		theirs.reset();
		mine.reset();
	}

	private static void move(MboSetRemote depreciations, MboRemote to) throws MXException, RemoteException {
		for (int i = 0; depreciations.getMbo(i) != null; i++) {
			depreciations.getMbo(i).setValue("ASSETNUM", to.getString("ASSETNUM"), NOACCESSCHECK);
			depreciations.getMbo(i).setValue("SITEID", to.getString("SITEID"), NOACCESSCHECK);
		}
	}
}
