// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A permit area of a person, ACTIVE or INACTIVE. */
public class PlusGPersonArea extends Mbo implements PlusGPersonAreaRemote {

	public PlusGPersonArea(MboSet ms) {
		super(ms);
	}

	/** Turns the area from active to inactive or back. */
	public void changeStatus() throws MXException, RemoteException {
		changeStatus("ACTIVE".equals(getString("STATUS")) ? "INACTIVE" : "ACTIVE");
	}

	public void changeStatus(String status) throws MXException, RemoteException {
		setValue("STATUS", status, 2L);
	}
}
