// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface PORemote extends StatefulMboRemote {

	void canCreateChangeOrder() throws MXException, RemoteException;

	void checkingBeforeCreateContract() throws MXException, RemoteException;

	void checkingBeforeCompleteReceipts() throws MXException, RemoteException;

	void canRevisePO() throws MXException, RemoteException;
}
