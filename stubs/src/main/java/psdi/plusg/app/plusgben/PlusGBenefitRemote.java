// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgben;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGBenefitRemote extends MboRemote {
	String createInvestigation() throws MXException, RemoteException;

	void copyTicketToRelatedRecSet(MboSetRemote tickets) throws MXException, RemoteException;

	void copyWOToRelatedRecSet(MboSetRemote workOrders) throws MXException, RemoteException;
}
