// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.person;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface PersonRemote extends MboRemote {

	void setDateTo(java.util.Date date) throws MXException, RemoteException;
}
