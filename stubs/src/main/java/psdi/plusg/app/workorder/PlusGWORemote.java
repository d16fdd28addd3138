// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

import psdi.util.MXException;

public interface PlusGWORemote extends psdi.app.workorder.WORemote {
	MboRemote createMOC(String woclass) throws MXException, RemoteException;

	MboRemote createRiskAssessment() throws MXException, RemoteException;

	MboRemote createBypass() throws MXException, RemoteException;

	MboRemote createDefect() throws MXException, RemoteException;

	MboRemote createImprovement() throws MXException, RemoteException;

	void createMultiplePermitWorks(MboSetRemote permitTypes) throws MXException, RemoteException;

	void copyRiskReveiwActions() throws MXException, RemoteException;

	void plusgGenerateWork(MboSetRemote assets) throws MXException, RemoteException;

	void copyAssetsToPlusGWO() throws MXException, RemoteException;

	void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void copyWorkOrders(MboSetRemote workOrders) throws MXException, RemoteException;

	void plusgAddRecipients(MboSetRemote reviewers) throws MXException, RemoteException;

	String plusgGetRecipients() throws MXException, RemoteException;

	void plusgAddWOStatus() throws MXException, RemoteException;

	boolean isMboInReadonlyStatus() throws MXException, RemoteException;

	/** A work order tracking the action, made from this record. */
	MboRemote createActionTracking(MboRemote action) throws MXException, RemoteException;

	MboRemote createActionTrackingForMOC(MboRemote action) throws MXException, RemoteException;

	void copyPrepStdActGroup(int stdActGrpId) throws MXException, RemoteException;
}
