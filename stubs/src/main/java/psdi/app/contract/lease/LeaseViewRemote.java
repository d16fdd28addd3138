// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.contract.lease;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface LeaseViewRemote extends MboRemote {

	void copyAssetsToContractAsset(psdi.app.asset.AssetSetRemote assets) throws MXException, RemoteException;
}
