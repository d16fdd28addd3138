// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.ticket;

import psdi.util.MXException;
import java.rmi.RemoteException;
public interface SRRemote extends TicketRemote {

	void newWorkLog() throws MXException, RemoteException;
}
