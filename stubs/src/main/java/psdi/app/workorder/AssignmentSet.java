// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.app.labor.LaborCraftRateRemote;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Labor assignments of work orders. Assigning labor is the platform's and not done here. */
public class AssignmentSet extends MboSet implements AssignmentSetRemote {

	public AssignmentSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void assignLabor(LaborCraftRateRemote labor, String day) throws MXException {
		throw new MXUnsupportedException("assignLabor");
	}

	/**
	 * The owner work order's assignments without a crew get the crew (AMCREW), status ASSIGNED and
	 * the day the work can start: the work order's scheduled start, else its target start, but
	 * not before today.
	 */
	public void assignCrew(MboRemote crew, String day) throws MXException, RemoteException {
		MboRemote wo = getOwner();
		if (wo == null)
			return;
		Date start = !wo.isNull("SCHEDSTART") ? wo.getDate("SCHEDSTART") : wo.isNull("TARGSTARTDATE") ? null : wo.getDate("TARGSTARTDATE");
		start = DateUtility.getMaxDate(start, MXServer.getMXServer().getDate());
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote assignment = getMbo(i);
			if (!assignment.getString("WONUM").equals(wo.getString("WONUM")) || !assignment.isNull("AMCREW"))
				continue;
			assignment.setValue("AMCREW", crew.getString("AMCREW"), NOACCESSCHECK);
			if (getMboSetInfo().getAttribute("STATUS") != null)
				assignment.setValue("STATUS", "ASSIGNED", NOACCESSCHECK);
			assignment.setValue("SCHEDULEDATE", start, NOACCESSCHECK);
		}
	}
}
