// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset.virtual;

import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/** The downtime report of an asset. */
public class DowntimeReportSet extends NonPersistentMboSet {

	public DowntimeReportSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	@Override
	public void execute() throws MXException {
		throw new MXUnsupportedException("downtime report");
	}
}
