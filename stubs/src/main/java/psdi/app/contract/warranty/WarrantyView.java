// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.contract.warranty;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A warranty contract as its application shows it (WARRANTYVIEW: CONTRACTNUM of ORGID); the assets it covers are its CONTRACTASSET rows. */
public class WarrantyView extends Mbo implements WarrantyViewRemote {

	public WarrantyView(MboSet ms) {
		super(ms);
	}

	/** The picked assets become rows of the contract's assets (relationship CONTRACTASSET). */
	public void copyAssetsToContractAsset(AssetSetRemote assets) throws MXException, RemoteException {
		psdi.app.contract.lease.LeaseView.copyAssetsToContractAsset(this, assets);
	}
}
