// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.util.MXException;

public interface PlusGShiftLogRemote extends StatefulMboRemote {
	void applyTemplate(PlusGShiftLogTemplateRemote template) throws MXException, RemoteException;

	MboRemote createBenefit(PlusGBenefitRemote benefit, MboRemote owner) throws MXException, RemoteException;

	void createLossEntry(PlusGBenefitRemote benefit, MboRemote owner) throws MXException, RemoteException;

	void setValus4Bypass(MboRemote bypass) throws MXException, RemoteException;

	void createRelatedRecs4Bypass(MboRemote bypass) throws MXException, RemoteException;

	MboRemote createTicket(MboRemote dialogRow, String type) throws MXException, RemoteException;

	MboRemote createWO(MboRemote dialogRow) throws MXException, RemoteException;

	void createRelatedRecs4WO(MboRemote dialogRow) throws MXException, RemoteException;

	MboRemote createShiftLogTemplate(MboRemote dialogRow) throws MXException, RemoteException;

	void copyRevPersonSet(MboSetRemote persons) throws MXException, RemoteException;

	void addRelatedRecords(MboRemote record) throws MXException, RemoteException;

	boolean isMboInReadOnlyStatus() throws MXException, RemoteException;
}
