// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface AssetSetRemote extends MboSetRemote {

	void setMoveAssetPageFlag(boolean flag) throws MXException, RemoteException;

	void applyAssetMoveDefaults(psdi.app.asset.virtual.AssetMoveDfltSetRemote defaults, String which)
			throws MXException, RemoteException;

	void applyAssetUserCustDefaults(psdi.app.asset.virtual.AssetUserCusDfltSetRemote defaults) throws MXException,
			RemoteException;

	void applyAssetModifyDefaults(psdi.app.asset.virtual.AssetModifyDfltSetRemote defaults) throws MXException,
			RemoteException;

	void setPoNumAssetSetMv(String ponum) throws MXException, RemoteException;

	void setPoSiteIdAssetSetMv(String siteid) throws MXException, RemoteException;

	void moveAsset() throws MXException, RemoteException;

	void applyAssetPersonGroupDefaults(psdi.app.asset.virtual.AssetGrpDfltSetRemote defaults) throws MXException,
			RemoteException;

	void setSwapAssetPageFlag(boolean flag) throws MXException, RemoteException;
}
