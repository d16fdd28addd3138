// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.person;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGPersonAreaSetRemote extends MboSetRemote {
	MboRemote createArea(MboRemote area) throws MXException, RemoteException;
}
