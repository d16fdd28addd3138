// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The downtime report of an asset (the set's owner). */
public class DowntimeReportSet extends NonPersistentMboSet {

	private static final String[] STATUS = { "ISRUNNING", "CHANGEDATE", "DOWNTIME", "CODE" };

	public DowntimeReportSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Each report row sets the asset running or not (ISRUNNING) and, where the asset has an
	 * ASSETSTATUS relationship, adds a status row with the report's fields; the caller saves.
	 */
	@Override
	public void execute() throws MXException, RemoteException {
		MboRemote asset = getOwner();
		if (asset == null)
			return;
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote report = getMbo(i);
			if (!report.isNull("ISRUNNING"))
				asset.setValue("ISRUNNING", report.getBoolean("ISRUNNING"), NOACCESSCHECK);
			if (asset.getThisMboSet().getMboSetInfo().getRelationInfo("ASSETSTATUS") == null)
				continue;
			MboSetRemote statuses = asset.getMboSet("ASSETSTATUS");
			MboRemote status = statuses.add();
			for (String attribute : STATUS)
				if (!report.isNull(attribute) && statuses.getMboSetInfo().getAttribute(attribute) != null)
					status.setValue(attribute, report.getString(attribute), NOACCESSCHECK);
		}
	}
}
