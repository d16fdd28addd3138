// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.item;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface ItemRemote extends StatefulMboRemote {

	boolean isKit() throws MXException, RemoteException;

	void setLotTypeReadOnly(boolean readOnly) throws MXException, RemoteException;

	void createNewDepreciation() throws MXException, RemoteException;
}
