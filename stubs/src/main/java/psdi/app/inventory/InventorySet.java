// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Inventory lines (INVENTORY: ITEMNUM in storeroom LOCATION of SITEID) and the warnings of adding items to a store. */
public class InventorySet extends MboSet implements InventorySetRemote {

	public InventorySet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** A warning for each new line whose item the storeroom holds already; the line is not added. */
	public void addItemsWarning() throws MXException, RemoteException {
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote line = getMbo(i);
			if (line.toBeAdded() && MXServer.getMXServer().lookupValue(
					"SELECT ITEMNUM FROM INVENTORY WHERE ITEMNUM = ? AND LOCATION = ? AND SITEID = ?", line.getString("ITEMNUM"),
					line.getString("LOCATION"), line.getString("SITEID")) != null) {
				addWarning(new MXApplicationException("inventory", "itemAlreadyInStore",
						new Object[] { line.getString("ITEMNUM"), line.getString("LOCATION") }));
				line.delete();
			}
		}
	}

	public void addToolstoStorewarning() throws MXException, RemoteException {
		addWarning(new MXApplicationException("inventory", "toolsAddedToStore"));
	}

	public void addItemstoStorewarning() throws MXException, RemoteException {
		addWarning(new MXApplicationException("inventory", "itemsAddedToStore"));
	}
}
