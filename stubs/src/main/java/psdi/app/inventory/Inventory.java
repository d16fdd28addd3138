// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/** An inventory line (INVENTORY: ITEMNUM in storeroom LOCATION of SITEID) and its issues to assets. */
public class Inventory extends StatefulMbo implements InventoryRemote {

	public Inventory(MboSet ms) {
		super(ms);
	}

	/** Each picked asset gets an issue of its own: a copy of the target issue (in the target's set) to that asset. */
	public void copyAssetsForIssue(MboSetRemote assets, MboRemote target) throws MXException, RemoteException {
		for (MboRemote asset : assets.getSelection()) {
			MboRemote issue = target.copy(target.getThisMboSet());
			issue.setValue("ASSETNUM", asset.getString("ASSETNUM"), NOACCESSCHECK);
		}
	}
}
