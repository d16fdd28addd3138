// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.asset.virtual;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface AssetMoveDfltSetRemote extends MboSetRemote {

	void setAssetMoveSet(psdi.app.asset.AssetSetRemote assets) throws MXException, RemoteException;

	void setAssetMoveUserCustodianSet(MboSetRemote set) throws MXException, RemoteException;

	void setAssetMoveAttrsSet(MboSetRemote set) throws MXException, RemoteException;

	void setAssetMovePersonGroupsSet(MboSetRemote set) throws MXException, RemoteException;
}
