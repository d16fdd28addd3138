// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The entries of a shift log: whether they are being modified, and whether the log still takes changes. */
public class PlusGShiftLogEntrySet extends MboSet implements PlusGShiftLogEntrySetRemote {

	private boolean modify;

	public PlusGShiftLogEntrySet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setActionModify(boolean modify) {
		this.modify = modify;
	}

	/** True when the entries' shift log is handed over (INACTIVE). */
	public boolean isMboInReadOnlyStatus() throws MXException, RemoteException {
		MboRemote log = getOwner();
		return log instanceof PlusGShiftLogRemote && ((PlusGShiftLogRemote) log).isMboInReadOnlyStatus();
	}
}
