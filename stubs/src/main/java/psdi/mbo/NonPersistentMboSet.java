// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** A set whose rows live in the set only; execute() is what its object class carries out (nothing here). */
public class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote {

	public NonPersistentMboSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void execute() throws MXException, RemoteException {
	}
}
