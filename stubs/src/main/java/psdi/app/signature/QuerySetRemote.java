// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.signature;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface QuerySetRemote extends MboSetRemote {

	void getQueriesForUser(String app) throws MXException, RemoteException;
}
