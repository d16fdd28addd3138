// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.ticket;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface WorkLogSetRemote extends MboSetRemote {

	void setActionModify(boolean modify) throws MXException, RemoteException;
}
