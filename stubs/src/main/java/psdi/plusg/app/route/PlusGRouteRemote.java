// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.route;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGRouteRemote extends MboRemote {
	void copyAssets(MboSetRemote assets) throws MXException, RemoteException;

	void copyLocations(MboSetRemote locations) throws MXException, RemoteException;
}
