// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.mr;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface MRSetRemote extends MboSetRemote {

	boolean checkWFEnabled() throws MXException, RemoteException;

	void findAllRecurringMRsForCurrentUser() throws MXException, RemoteException;
}
