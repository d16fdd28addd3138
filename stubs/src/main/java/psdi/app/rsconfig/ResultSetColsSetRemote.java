// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.rsconfig;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface ResultSetColsSetRemote extends MboSetRemote {

	java.util.ArrayList getNonPersistentAttributes() throws MXException, RemoteException;
}
