// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface JPFromWOInputRemote extends MboRemote {

	void setJPAutoKey() throws MXException, RemoteException;
}
