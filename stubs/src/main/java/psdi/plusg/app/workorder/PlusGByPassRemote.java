// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGByPassRemote extends PlusGWORemote {
	MboRemote createTemplate() throws MXException, RemoteException;

	MboRemote createFromTemplate() throws MXException, RemoteException;
}
