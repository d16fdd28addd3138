// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The location service (lookup "LOCATION"): the components of a kit (ITEMSTRUCT rows whose PARENT
 * is the kit) that a storeroom does not stock yet, and adding items to a storeroom.
 */
public class LocationService implements LocationServiceRemote {

	/** The bins (item number to bin) given with each set of components. */
	private final Map<MboSetRemote, Hashtable> bins = new WeakHashMap<MboSetRemote, Hashtable>();

	public MboSetRemote getKitComponentsNotYetInStore(UserInfo userInfo, ItemRemote item, String storeroom, String siteid,
			Hashtable components) throws MXException, RemoteException {
		SqlFormat where = new SqlFormat("itemnum in (select itemnum from itemstruct where parent = :1)"
				+ " and itemnum not in (select itemnum from inventory where location = :2 and siteid = :3)");
		where.setObject(1, "ITEM", "ITEMNUM", item.getString("ITEMNUM"));
		where.setObject(2, "INVENTORY", "LOCATION", storeroom);
		where.setObject(3, "INVENTORY", "SITEID", siteid);
		MboSetRemote set = MXServer.getMXServer().getMboSet("ITEM", userInfo);
		set.setWhere(where.format());
		if (components != null)
			bins.put(set, components);
		return set;
	}

	/** One inventory line in the storeroom for each item of the set (its bin where one was given); saved. */
	public MboSetRemote addItemsToStoreroom(UserInfo userInfo, ItemSetRemote items, String storeroom, String siteid,
			boolean kit) throws MXException, RemoteException {
		Hashtable given = bins.get(items);
		MboSetRemote inventory = MXServer.getMXServer().getMboSet("INVENTORY", userInfo);
		for (int i = 0; items.getMbo(i) != null; i++) {
			MboRemote item = items.getMbo(i);
			MboRemote line = inventory.addAtEnd();
			line.setValue("ITEMNUM", item.getString("ITEMNUM"), MboConstants.NOACCESSCHECK);
			line.setValue("LOCATION", storeroom, MboConstants.NOACCESSCHECK);
			line.setValue("SITEID", siteid, MboConstants.NOACCESSCHECK);
			if (inventory.getMboSetInfo().getAttribute("ITEMSETID") != null)
				line.setValue("ITEMSETID", item.getString("ITEMSETID"), MboConstants.NOACCESSCHECK);
			Object bin = given == null ? null : given.get(item.getString("ITEMNUM"));
			if (bin != null && inventory.getMboSetInfo().getAttribute("BINNUM") != null)
				line.setValue("BINNUM", bin.toString(), MboConstants.NOACCESSCHECK);
		}
		inventory.save();
		return inventory;
	}
}
