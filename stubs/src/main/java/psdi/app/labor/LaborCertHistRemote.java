// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.labor;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface LaborCertHistRemote extends MboRemote {

	void copyToLaborQual() throws MXException, RemoteException;
}
