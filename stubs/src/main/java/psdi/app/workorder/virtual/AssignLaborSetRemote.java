// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface AssignLaborSetRemote extends MboSetRemote {

	MboSetRemote getLaborSet() throws MXException, RemoteException;
}
