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

	/** Whether an active workflow process of requisitions is set up (WFPROCESS: OBJECTNAME, ACTIVE = 1). */
	public boolean checkWFEnabled() {
		return psdi.server.MXServer.getMXServer().lookupValue(
				"SELECT PROCESSNAME FROM WFPROCESS WHERE OBJECTNAME = ? AND ACTIVE = 1", getName()) != null;
	}

	/** Only the recurring requisitions the user requested. */
	public void findAllRecurringMRsForCurrentUser() throws MXException, RemoteException {
		setWhere(new SqlFormat(getUserInfo(), "recurring = 1 and requestedby = :&personid&").format());
		reset();
	}
}
