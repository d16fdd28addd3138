// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.signature;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface MaxGroupRemote extends MboRemote {

	void authorizeUsers(MboSetRemote users, String relationship) throws MXException, RemoteException;
}
