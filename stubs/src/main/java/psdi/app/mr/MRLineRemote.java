// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.mr;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface MRLineRemote extends MboRemote {

	void appValidate() throws MXException, RemoteException;

	double reCalculateTotalCost() throws MXException, RemoteException;
}
