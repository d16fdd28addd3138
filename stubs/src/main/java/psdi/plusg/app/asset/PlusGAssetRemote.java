// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.asset;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGAssetRemote extends psdi.app.asset.AssetRemote {
	void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException;
}
