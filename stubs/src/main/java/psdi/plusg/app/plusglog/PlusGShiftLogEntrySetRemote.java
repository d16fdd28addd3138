// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGShiftLogEntrySetRemote extends MboSetRemote {
	void setActionModify(boolean modify) throws MXException, RemoteException;

	boolean isMboInReadOnlyStatus() throws MXException, RemoteException;
}
