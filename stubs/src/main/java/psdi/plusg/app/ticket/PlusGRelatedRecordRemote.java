// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGRelatedRecordRemote extends MboRemote {
	void setAttributesNull() throws MXException, RemoteException;

	void relateRegional(MboRemote ticket) throws MXException, RemoteException;

	void relateLocal(MboRemote ticket) throws MXException, RemoteException;
}
