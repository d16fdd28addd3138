// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGStdActGrpRemote extends MboRemote {
	void ownership() throws MXException, RemoteException;

	void setOwner(String owner) throws MXException, RemoteException;

	void setOwnerGroup(String ownerGroup) throws MXException, RemoteException;
}
