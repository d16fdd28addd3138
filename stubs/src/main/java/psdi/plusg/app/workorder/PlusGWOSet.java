// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** A set of work orders. */
public class PlusGWOSet extends MboSet implements PlusGWOSetRemote {

	public PlusGWOSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** The work order with that unique id (a node of the hierarchy tree). */
	public MboRemote getWOForUniqueId(String uniqueId) throws MXException, RemoteException {
		return getMboForUniqueId(Long.parseLong(uniqueId));
	}
}
