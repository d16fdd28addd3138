// Stand-in for the platform's hazard class (the platform is not in the repository); MAXOBJECT names it for HAZARD.
package psdi.plusg.app.safety;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatefulMbo;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGHazard extends PlusGBasicStatefulMbo implements PlusGHazardRemote {

	public PlusGHazard(MboSet ms) {
		super(ms);
	}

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
