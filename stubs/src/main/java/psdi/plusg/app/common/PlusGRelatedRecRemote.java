// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.common;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGRelatedRecRemote extends MboRemote {
	void setAttributesNull() throws MXException, RemoteException;
}
