// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgptw;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusGPermitWorkRemote extends StatefulMboRemote {
	MboRemote createPermitWork(String ptwclass) throws MXException, RemoteException;

	MboRemote createTemplate() throws MXException, RemoteException;

	MboRemote createFromTemplate() throws MXException, RemoteException;

	MboRemote createDefect() throws MXException, RemoteException;

	MboRemote createIncident() throws MXException, RemoteException;

	MboRemote createInvestigation() throws MXException, RemoteException;

	MboRemote createMOCRequest() throws MXException, RemoteException;

	MboRemote createBypass() throws MXException, RemoteException;

	void createLOTO(MboRemote lockTag, MboRemote tagOut) throws MXException, RemoteException;

	void copyEmergencyActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void copyHazRevActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void copyStandardActionGroup(int stdActGrpId) throws MXException, RemoteException;

	void createNewExtension() throws MXException, RemoteException;

	/** A work order tracking the action, made from this record. */
	MboRemote createActionTracking(MboRemote action) throws MXException, RemoteException;
}
