// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.scconfig;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface LayoutRemote extends MboRemote {

	void validateShowGraph() throws MXException, RemoteException;
}
