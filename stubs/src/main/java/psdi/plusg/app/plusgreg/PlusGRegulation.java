// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A regulation record with an owner and an owner group. */
public class PlusGRegulation extends PlusGBasicStatefulMbo implements PlusGRegulationRemote {

	public PlusGRegulation(MboSet ms) {
		super(ms);
	}

	/** The user takes ownership of the record. */
	public void ownership() throws MXException, RemoteException {
		setOwnership(false, getUserInfo().getPersonId());
	}

	public void setOwner(String owner) throws MXException, RemoteException {
		setOwnership(false, owner);
	}

	public void setOwnerGroup(String ownerGroup) throws MXException, RemoteException {
		setOwnership(true, ownerGroup);
	}
}
