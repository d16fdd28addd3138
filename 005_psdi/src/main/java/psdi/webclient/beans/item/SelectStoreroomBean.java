/*
 * Adds the current item to a storeroom by collecting new inventory rows in a set that the dialog
 * builds once and then reuses.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that adds the current item to a storeroom: its row holds the storeroom chosen
 * (ADDTOSTORELOC, ADDTOSTORESITEID), and the inventory lines to add are new rows of an INVENTORY
 * set that the dialog keeps.
 */
public class SelectStoreroomBean extends DataBean
{
	private MboSetRemote inventorySet;

	public MboSetRemote getInventorySet() throws MXException, RemoteException
	{
		if (inventorySet == null)
		{
			// The where clause 1=0 matches no rows, so after the reset the set is empty and only
			// rows added in the dialog appear; it is opened with the session user's info.
			inventorySet = MXServer.getMXServer().getMboSet("INVENTORY", clientSession.getUserInfo());
			inventorySet.setWhere("1=0");
			inventorySet.reset();
		}
		return inventorySet;
	}
}
