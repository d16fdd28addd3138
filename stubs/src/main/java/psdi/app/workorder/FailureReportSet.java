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

	/** Complete when the report holds a problem, a cause and a remedy line (TYPE), not deleted. */
	public boolean isComplete() throws MXException, RemoteException {
		java.util.Set<String> types = new java.util.HashSet<String>();
		for (int i = 0; getMbo(i) != null; i++)
			if (!getMbo(i).toBeDeleted())
				types.add(getMbo(i).getString("TYPE").toUpperCase());
		return types.containsAll(java.util.Arrays.asList("PROBLEM", "CAUSE", "REMEDY"));
	}
}
