// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGRiskAssessRemote extends MboRemote {
	void ownership() throws MXException, RemoteException;

	void setOwner(String owner) throws MXException, RemoteException;

	void setOwnerGroup(String ownerGroup) throws MXException, RemoteException;

	MboRemote createTemplate() throws MXException, RemoteException;

	MboRemote createFromTemplate() throws MXException, RemoteException;

	void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void copyTicketToRelatedRecSet(MboSetRemote tickets) throws MXException, RemoteException;

	void copyWOToRelatedRecSet(MboSetRemote workOrders) throws MXException, RemoteException;

	void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException;
}
