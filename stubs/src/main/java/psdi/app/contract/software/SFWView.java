// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.contract.software;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A software contract as its application shows it (SFWVIEW: CONTRACTNUM of ORGID); the assets it covers are its CONTRACTASSET rows. */
public class SFWView extends Mbo implements SFWViewRemote {

	public SFWView(MboSet ms) {
		super(ms);
	}

	/** The picked assets become rows of the contract's assets (relationship CONTRACTASSET). */
	public void copyAssetsToContractAsset(AssetSetRemote assets) throws MXException, RemoteException {
		psdi.app.contract.lease.LeaseView.copyAssetsToContractAsset(this, assets);
	}

	/** A closed or canceled contract takes no more assets. */
	public void canAddAssetToContractAsset() throws MXException, RemoteException {
		String status = getString("STATUS");
		if ("CLOSE".equals(status) || "CAN".equals(status))
			throw new MXApplicationException("contract", "cannotaddasset", new Object[] { getString("CONTRACTNUM"), status });
	}
}
