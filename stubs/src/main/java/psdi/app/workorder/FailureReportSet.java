// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The failure report of a work order. */
public class FailureReportSet extends MboSet implements FailureReportSetRemote {

	public FailureReportSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** Complete when every row names its failure code. */
	public boolean isComplete() throws MXException, RemoteException {
		for (int i = 0; getMbo(i) != null; i++)
			if (getMbo(i).isNull("FAILURECODE"))
				return false;
		return true;
	}
}
