// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.contract.lease;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A lease contract as its application shows it (LEASEVIEW: CONTRACTNUM of ORGID); the assets it covers are its CONTRACTASSET rows. */
public class LeaseView extends Mbo implements LeaseViewRemote {

	public LeaseView(MboSet ms) {
		super(ms);
	}

	/** The picked assets become rows of the lease's assets. */
	public void copyAssetsToContractAsset(AssetSetRemote assets) throws MXException, RemoteException {
		copyAssetsToContractAsset(this, assets);
	}

	/** The picked assets become rows of the contract's assets (relationship CONTRACTASSET): a lease's, a software or warranty contract's. */
	public static void copyAssetsToContractAsset(MboRemote contract, AssetSetRemote assets) throws MXException, RemoteException {
		MboSetRemote covered = contract.getMboSet("CONTRACTASSET");
		for (MboRemote asset : assets.getSelection()) {
			MboRemote row = covered.add();
			row.setValue("ASSETNUM", asset.getString("ASSETNUM"), NOACCESSCHECK);
			row.setValue("SITEID", asset.getString("SITEID"), NOACCESSCHECK);
		}
	}
}
