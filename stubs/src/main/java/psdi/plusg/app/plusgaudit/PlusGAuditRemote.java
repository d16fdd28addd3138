// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgaudit;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGAuditRemote extends StatefulMboRemote {
	MboRemote createFromTemplate() throws MXException, RemoteException;

	MboRemote createTemplate() throws MXException, RemoteException;

	MboRemote createDefect() throws MXException, RemoteException;

	MboRemote createIncident() throws MXException, RemoteException;

	MboRemote createServiceRequest() throws MXException, RemoteException;

	MboRemote createInvestigation() throws MXException, RemoteException;

	MboRemote createWorkOrder() throws MXException, RemoteException;

	MboRemote createMOC() throws MXException, RemoteException;

	MboRemote createImprovement() throws MXException, RemoteException;

	/** A work order tracking the action, made from this record. */
	MboRemote createActionTracking(MboRemote action) throws MXException, RemoteException;
}
