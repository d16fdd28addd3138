// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGPerTypeRemote extends MboRemote {
	void ownership() throws MXException, RemoteException;

	void setOwner(String owner) throws MXException, RemoteException;

	void setOwnerGroup(String ownerGroup) throws MXException, RemoteException;
}
