// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface AssignmentRemote extends MboRemote {

	void calcFinishDate() throws MXException, RemoteException;
}
