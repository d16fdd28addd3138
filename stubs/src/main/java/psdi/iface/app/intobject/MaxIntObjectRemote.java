// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.iface.app.intobject;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface MaxIntObjectRemote extends MboRemote {

	void createXML() throws MXException, RemoteException;

	void validateDescription() throws MXException, RemoteException;
}
