// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.location;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGLocationRemote extends psdi.app.location.LocationRemote {
	void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException;
}
