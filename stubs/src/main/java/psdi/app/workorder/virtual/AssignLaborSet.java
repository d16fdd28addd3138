// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The choice of LABOR rows to assign. */
public class AssignLaborSet extends MboSet implements AssignLaborSetRemote {

	private boolean fromSKD;

	public AssignLaborSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setFromSKD(boolean fromSKD) {
		this.fromSKD = fromSKD;
	}

	/**
	 * The labor to choose from (LABORCODE, CRAFT, ORGID, STARTTIME), each with the time it is free
	 * from: of the owner assignment's craft and organization (all without one).
	 */
	public MboSetRemote getLaborSet() throws MXException, RemoteException {
		MboRemote assignment = getOwner();
		MboSetRemote all = assignment == null ? MXServer.getMXServer().getMboSet("LABOR", getUserInfo())
				: assignment.getMboSet("$ASSIGNLABOR", "LABOR", "craft = :craft and orgid = :orgid");
		MboSetRemote labor = MXServer.getMXServer().getMboSet("AVAILABLELABOR", getUserInfo());
		for (int i = 0; all.getMbo(i) != null; i++) {
			MboRemote row = labor.addAtEnd();
			row.setValue("LABORCODE", all.getMbo(i).getString("LABORCODE"));
			row.setValue("CRAFT", all.getMbo(i).getString("CRAFT"));
			row.setValue("ORGID", all.getMbo(i).getString("ORGID"));
			row.setValue("STARTTIME", freeFrom(assignment, "LABORCODE", all.getMbo(i).getString("LABORCODE"), getUserInfo()));
		}
		return labor;
	}

	/**
	 * When the labor or crew whose ASSIGNMENT attribute holds the value is free for the assignment:
	 * the end of its latest other scheduled assignment (SCHEDULEDATE + LABORHRS) or the assignment's
	 * own date (now without one), whichever is later.
	 */
	public static Date freeFrom(MboRemote assignment, String attribute, String value, UserInfo userInfo) throws MXException, RemoteException {
		Date free = assignment != null && assignment.getDate("SCHEDULEDATE") != null ? assignment.getDate("SCHEDULEDATE")
				: MXServer.getMXServer().getDate();
		MboSetRemote booked = MXServer.getMXServer().getMboSet("ASSIGNMENT", userInfo);
		SqlFormat own = new SqlFormat(attribute.toLowerCase() + " = :1 and scheduledate is not null");
		own.setObject(1, "ASSIGNMENT", attribute, value);
		booked.setWhere(own.format());
		for (int j = 0; booked.getMbo(j) != null; j++) {
			MboRemote other = booked.getMbo(j);
			if (assignment != null && other.getUniqueIDValue() == assignment.getUniqueIDValue())
				continue;
			Date end = new Date(other.getDate("SCHEDULEDATE").getTime() + (long) (other.getDouble("LABORHRS") * 3600000));
			if (end.after(free))
				free = end;
		}
		return free;
	}
}
