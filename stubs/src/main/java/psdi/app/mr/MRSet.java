// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Material requisitions. */
public class MRSet extends MboSet implements MRSetRemote {

	public MRSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** The stand-in runs no workflow on requisitions. */
	public boolean checkWFEnabled() {
		return false;
	}

	/** Only the recurring requisitions the user requested. */
	public void findAllRecurringMRsForCurrentUser() throws MXException, RemoteException {
		setWhere(new SqlFormat(getUserInfo(), "recurring = 1 and requestedby = :&personid&").format());
		reset();
	}
}
