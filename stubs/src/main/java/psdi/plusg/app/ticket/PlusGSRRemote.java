// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGSRRemote extends psdi.app.ticket.SRRemote {
	MboRemote createSR() throws MXException, RemoteException;

	MboRemote createInvestigation() throws MXException, RemoteException;

	MboRemote createAudit() throws MXException, RemoteException;

	void copyAuditToRelatedRecSet(MboSetRemote audits) throws MXException, RemoteException;
}
