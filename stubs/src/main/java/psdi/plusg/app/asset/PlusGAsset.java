// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** An asset with review actions. */
public class PlusGAsset extends psdi.app.asset.Asset implements PlusGAssetRemote {

	public PlusGAsset(MboSet ms) {
		super(ms);
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}
}
