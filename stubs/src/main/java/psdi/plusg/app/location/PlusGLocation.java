// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

/** An location with review actions. */
public class PlusGLocation extends psdi.app.location.Location implements PlusGLocationRemote {

	public PlusGLocation(MboSet ms) {
		super(ms);
	}

	public void copyReviewActionGroup(int stdActGrpId) throws MXException, RemoteException {
		PlusGCommon.copyActionGroup(this, "PLUSGREVACTION", stdActGrpId);
	}
}
