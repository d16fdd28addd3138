// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/** An asset. Depreciation is the platform's and not done here. */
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

	public void swapDepreciationScheduleValidate() throws MXException {
		throw new MXUnsupportedException("swapDepreciationSchedule");
	}

	public void swapDepreciationSchedule() throws MXException {
		throw new MXUnsupportedException("swapDepreciationSchedule");
	}
}
