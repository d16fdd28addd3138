// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGShiftLogEntryRemote extends MboRemote {
	MboRemote createTicket4Entry(MboRemote dialogRow, String type) throws MXException, RemoteException;

	MboRemote createWO4Entry(MboRemote dialogRow) throws MXException, RemoteException;

	void addRelatedRecs4WO(MboRemote workOrder) throws MXException, RemoteException;

	void addRelatedRecs4Ticket(MboRemote ticket) throws MXException, RemoteException;
}
