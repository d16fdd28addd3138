// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.inventory;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface InventoryRemote extends StatefulMboRemote {

	void copyAssetsForIssue(MboSetRemote assets, MboRemote target) throws MXException, RemoteException;
}
