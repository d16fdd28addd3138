// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.solution;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGSolutionRemote extends MboRemote {
	void applyOwner(String owner) throws MXException, RemoteException;

	void applyOwnerGroup(String ownerGroup) throws MXException, RemoteException;

	void takeOwnership() throws MXException, RemoteException;

	void copyBenefitsToSolution(MboSetRemote benefits) throws MXException, RemoteException;
}
