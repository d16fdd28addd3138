// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.mr;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface MRRemote extends StatefulMboRemote {

	void validateLines() throws MXException, RemoteException;

	void unApproveMR() throws MXException, RemoteException;

	void approveMR() throws MXException, RemoteException;
}
