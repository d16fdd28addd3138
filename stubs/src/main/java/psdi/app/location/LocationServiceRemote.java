// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.location;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import java.rmi.Remote;

public interface LocationServiceRemote extends Remote {

	MboSetRemote getKitComponentsNotYetInStore(psdi.security.UserInfo userInfo, psdi.app.item.ItemRemote item,
			String storeroom, String siteid, java.util.Hashtable components) throws MXException, RemoteException;

	MboSetRemote addItemsToStoreroom(psdi.security.UserInfo userInfo, psdi.app.item.ItemSetRemote items,
			String storeroom, String siteid, boolean kit) throws MXException, RemoteException;
}
