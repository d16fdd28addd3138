// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgcert;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGCertRemote extends StatefulMboRemote {
	MboRemote createTemplate() throws MXException, RemoteException;

	MboRemote createFromTemplate() throws MXException, RemoteException;

	MboRemote createDefect() throws MXException, RemoteException;

	MboRemote createIncident() throws MXException, RemoteException;

	MboRemote createInvestigation() throws MXException, RemoteException;

	MboRemote createWorkOrder() throws MXException, RemoteException;

	MboRemote createCertification() throws MXException, RemoteException;

	MboRemote createAudit(MboRemote dialogRow) throws MXException, RemoteException;

	void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void copyCertToRelatedRecSet(MboSetRemote certs) throws MXException, RemoteException;

	void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException;
}
