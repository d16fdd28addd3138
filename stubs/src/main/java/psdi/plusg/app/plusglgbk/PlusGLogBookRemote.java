// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglgbk;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGLogBookRemote extends MboRemote {
	void associateShiftLog(MboSetRemote shiftLogs) throws MXException, RemoteException;

	void ownership() throws MXException, RemoteException;
}
