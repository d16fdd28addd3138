// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.inventory;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface InventorySetRemote extends MboSetRemote {

	void addItemsWarning() throws MXException, RemoteException;

	void addToolstoStorewarning() throws MXException, RemoteException;

	void addItemstoStorewarning() throws MXException, RemoteException;
}
