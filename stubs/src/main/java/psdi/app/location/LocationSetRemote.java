// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.location;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface LocationSetRemote extends MboSetRemote {

	void setNonStoreroom() throws MXException, RemoteException;
}
