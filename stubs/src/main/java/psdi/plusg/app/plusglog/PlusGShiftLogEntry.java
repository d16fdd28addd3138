// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** An entry of a shift log, from which tickets and work orders are made. */
public class PlusGShiftLogEntry extends Mbo implements PlusGShiftLogEntryRemote {

	public PlusGShiftLogEntry(MboSet ms) {
		super(ms);
	}

	public MboRemote createTicket4Entry(MboRemote ticket, String type) throws MXException, RemoteException {
		PlusGCommon.fillRecord(this, ticket, "TICKETID", "CLASS", type, "STATUS", "NEW", "ORIGRECORDID", getString("SHIFTNUM"),
				"ORIGRECORDCLASS", "PLUSGSHIFTLOG");
		return ticket;
	}

	public MboRemote createWO4Entry(MboRemote workOrder) throws MXException, RemoteException {
		PlusGCommon.fillRecord(this, workOrder, "WONUM", "WOCLASS", "WORKORDER", "STATUS", "WAPPR", "ORIGRECORDID", getString("SHIFTNUM"),
				"ORIGRECORDCLASS", "PLUSGSHIFTLOG");
		return workOrder;
	}

	public void addRelatedRecs4WO(MboRemote workOrder) throws MXException, RemoteException {
		PlusGCommon.relate(this, workOrder);
	}

	public void addRelatedRecs4Ticket(MboRemote ticket) throws MXException, RemoteException {
		PlusGCommon.relate(this, ticket);
	}
}
