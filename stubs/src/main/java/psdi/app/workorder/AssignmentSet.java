// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.app.labor.LaborCraftRateRemote;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Labor assignments of work orders. */
public class AssignmentSet extends MboSet implements AssignmentSetRemote {

	public AssignmentSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Each assignment of the set gets the labor's code and craft (and skill level), status ASSIGNED
	 * and the day given (yyyy-MM-dd, or "dayN": the Nth day from today on), else the labor set's
	 * client work date, where it has one.
	 */
	public void assignLabor(LaborCraftRateRemote labor, String day) throws MXException, RemoteException {
		Date date = day(day);
		if (date == null && labor.getThisMboSet() instanceof psdi.app.labor.LaborCraftRateSet) // the labor's client work date
			date = ((psdi.app.labor.LaborCraftRateSet) labor.getThisMboSet()).getClientWorkDate();
		for (int i = 0; getMbo(i) != null; i++)
			assign(getMbo(i), labor, date);
	}

	void assign(MboRemote assignment, MboRemote labor, Date date) throws MXException, RemoteException {
		for (String attribute : new String[] { "LABORCODE", "CRAFT", "SKILLLEVEL" })
			if (getMboSetInfo().getAttribute(attribute) != null && labor.getThisMboSet().getMboSetInfo().getAttribute(attribute) != null)
				assignment.setValue(attribute, labor.getString(attribute), NOACCESSCHECK);
		if (getMboSetInfo().getAttribute("STATUS") != null)
			assignment.setValue("STATUS", "ASSIGNED", NOACCESSCHECK);
		if (date != null)
			assignment.setValue("SCHEDULEDATE", date, NOACCESSCHECK);
	}

	static Date day(String day) throws MXException, RemoteException {
		if (day == null || day.trim().isEmpty())
			return null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("day(\\d+)").matcher(day.trim());
		if (m.matches()) {
			java.time.ZoneId zone = java.time.ZoneId.systemDefault();
			java.time.LocalDate today = java.time.LocalDate.ofInstant(MXServer.getMXServer().getDate().toInstant(), zone);
			return Date.from(today.plusDays(Math.max(0, Integer.parseInt(m.group(1)) - 1)).atStartOfDay(zone).toInstant());
		}
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day.trim());
		} catch (java.text.ParseException e) {
			throw new psdi.util.MXApplicationException("system", "invaliddate", new Object[] { day });
		}
	}

	/**
	 * The assignments of the set (of any work order) get the crew (AMCREW), status ASSIGNED and the
	 * day their own work order can start: its scheduled start, else its target start, but not before
	 * today; each keeps its length (its finish moves with its start).
	 */
	public void assignCrew(MboRemote crew, String day) throws MXException, RemoteException {
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote assignment = getMbo(i);
			MboRemote wo = assignment.getMboSet("WORKORDER").getMbo(0);
			if (wo == null)
				continue;
			Date start = !wo.isNull("SCHEDSTART") ? wo.getDate("SCHEDSTART") : wo.isNull("TARGSTARTDATE") ? null : wo.getDate("TARGSTARTDATE");
			start = DateUtility.getMaxDate(start, MXServer.getMXServer().getDate());
			assignment.setValue("AMCREW", crew.getString("AMCREW"), NOACCESSCHECK);
			if (getMboSetInfo().getAttribute("STATUS") != null)
				assignment.setValue("STATUS", "ASSIGNED", NOACCESSCHECK);
			if (!assignment.isNull("SCHEDULEDATE") && !assignment.isNull("FINISHDATE"))
				assignment.setValue("FINISHDATE", new Date(start.getTime() + assignment.getDate("FINISHDATE").getTime()
						- assignment.getDate("SCHEDULEDATE").getTime()), NOACCESSCHECK);
			assignment.setValue("SCHEDULEDATE", start, NOACCESSCHECK);
		}
	}
}
