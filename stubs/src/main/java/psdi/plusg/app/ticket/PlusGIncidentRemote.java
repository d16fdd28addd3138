// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Vector;
import psdi.mbo.MboRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGIncidentRemote extends psdi.app.ticket.TicketRemote {
	MboRemote createInvestigation() throws MXException, RemoteException;

	MboRemote createRiskAssessment() throws MXException, RemoteException;

	MboRemote createDefect() throws MXException, RemoteException;

	MboRemote createIncident() throws MXException, RemoteException;

	Vector createMOC(String woclass, String type) throws MXException, RemoteException;

	Vector createImprovement() throws MXException, RemoteException;

	/** The ticket and the work order made to track the action. */
	java.util.List<MboRemote> createAction(MboRemote action) throws MXException, RemoteException;
}
