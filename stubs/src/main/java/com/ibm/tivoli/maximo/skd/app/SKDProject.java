// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A scheduler project. Its activities are the SKDACTIVITY rows of its SKDPROJECTID; its scenarios
 * are the SKDPROJECT rows of the same NAME, the one with DFLTSCENARIO set being the default (the
 * baseline). Saving with the scenario flag creates a scenario from it; saving with the publish flag
 * publishes its activity dates to their work orders and to the default scenario.
 */
public class SKDProject extends Mbo implements SKDProjectRemote {

	private boolean publish;
	private boolean scenario;
	private java.util.List<String> publishOnly = java.util.Collections.emptyList();
	private String scenarioType;

	public SKDProject(MboSet ms) {
		super(ms);
	}

	public void setPublishFlag(boolean publish) {
		this.publish = publish;
	}

	/** The work orders (WORKORDERID, a comma list) the next publish is limited to; empty: all. */
	public void setPublishObjects(String workOrderIds) {
		publishOnly = java.util.Arrays.asList(workOrderIds.isEmpty() ? new String[0] : workOrderIds.split(","));
	}

	public void setScenarioFlag(boolean scenario) {
		this.scenario = scenario;
	}

	public void setScenarioType(int type) {
		scenarioType = String.valueOf(type);
	}

	public void setScenarioType(String type) {
		scenarioType = type;
	}

	/** A flagged project is saved even when none of its fields changed. */
	@Override
	public boolean toBeSaved() {
		return publish || scenario || super.toBeSaved();
	}

	@Override
	public void save() throws MXException, RemoteException {
		if (scenario) {
			scenario = false;
			createScenario();
		}
		if (publish) {
			publish = false;
			publish();
		}
	}

	private MboSetRemote projects(String where, Object... values) throws MXException, RemoteException {
		SqlFormat sql = new SqlFormat(where);
		for (int i = 0; i < values.length; i++)
			sql.setObject(i + 1, "SKDPROJECT", "NAME", values[i] == null ? null : values[i].toString());
		MboSetRemote set = MXServer.getMXServer().getMboSet("SKDPROJECT", getUserInfo());
		set.setWhere(sql.format());
		set.reset();
		return set;
	}

	private MboSetRemote activities(long projectId) throws MXException, RemoteException {
		MboSetRemote set = MXServer.getMXServer().getMboSet("SKDACTIVITY", getUserInfo());
		SqlFormat sql = new SqlFormat("skdprojectid = :1");
		sql.setLong(1, projectId);
		set.setWhere(sql.format());
		set.setOrderBy("skdactivityid");
		set.reset();
		return set;
	}

	/**
	 * A new SKDPROJECT row of the same name, not default, with a copy of this one's activities. A
	 * scenario name entered in the dialog goes to the new row; this one keeps its own.
	 */
	private void createScenario() throws MXException, RemoteException {
		MboSetRemote set = projects("1 = 0");
		MboRemote copy = copy(set);
		copy.getUniqueIDValue();
		copy.setValue("DFLTSCENARIO", false, NOACCESSCHECK);
		copy.setValue("SCENARIOTYPE", scenarioType, NOACCESSCHECK);
		if (isModified("SCENARIONAME"))
			setValue("SCENARIONAME", getMboInitialValue("SCENARIONAME").asString(), NOACCESSCHECK);
		else
			copy.setValue("SCENARIONAME", getString("SCENARIONAME") + " " + scenarioType, NOACCESSCHECK);
		set.save();
		copyActivities(getLong("SKDPROJECTID"), copy.getLong("SKDPROJECTID"));
	}

	private void copyActivities(long from, long to) throws MXException, RemoteException {
		MboSetRemote target = activities(to);
		target.deleteAll();
		target.save();
		MboSetRemote source = activities(from);
		java.util.Map<Long, Long> ids = new java.util.HashMap<Long, Long>();
		java.util.List<MboRemote> copies = new java.util.ArrayList<MboRemote>();
		for (MboRemote activity = source.moveFirst(); activity != null; activity = source.moveNext()) {
			MboRemote copy = activity.copy(target);
			ids.put(activity.getUniqueIDValue(), copy.getUniqueIDValue());
			copy.setValue("SKDPROJECTID", to, NOACCESSCHECK);
			copies.add(copy);
		}
		for (MboRemote copy : copies) // the parent is the copy of the parent
			if (!copy.isNull("PARENTID"))
				copy.setValue("PARENTID", ids.get(copy.getLong("PARENTID")), NOACCESSCHECK);
		target.save();
	}

	/**
	 * The activity dates go to their work orders (SCHEDSTART, SCHEDFINISH) and the default scenario:
	 * all its activities, or, for the work orders the publish is limited to, theirs.
	 */
	private void publish() throws MXException, RemoteException {
		MboSetRemote activities = activities(getLong("SKDPROJECTID"));
		MboSetRemote workorders = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
		long main = getDefaultScenarioUniqueId(getString("NAME"));
		MboSetRemote mainActivities = publishOnly.isEmpty() || main == getLong("SKDPROJECTID") ? null : activities(main);
		for (MboRemote activity = activities.moveFirst(); activity != null; activity = activities.moveNext()) {
			if (!"WORKORDER".equals(activity.getString("OBJECTNAME"))
					|| !publishOnly.isEmpty() && !publishOnly.contains(activity.getString("OBJECTID")))
				continue;
			MboRemote wo = workorders.getMboForUniqueId(activity.getLong("OBJECTID"));
			if (wo != null) {
				wo.setValue("SCHEDSTART", activity.getDate("STARTTIME"), NOACCESSCHECK);
				wo.setValue("SCHEDFINISH", activity.getDate("ENDTIME"), NOACCESSCHECK);
			}
			for (MboRemote same = mainActivities == null ? null : mainActivities.moveFirst(); same != null; same = mainActivities.moveNext())
				if ("WORKORDER".equals(same.getString("OBJECTNAME")) && same.getString("OBJECTID").equals(activity.getString("OBJECTID"))) {
					same.setValue("STARTTIME", activity.getDate("STARTTIME"), NOACCESSCHECK);
					same.setValue("ENDTIME", activity.getDate("ENDTIME"), NOACCESSCHECK);
				}
		}
		workorders.save();
		if (mainActivities != null)
			mainActivities.save();
		else if (main != getLong("SKDPROJECTID"))
			copyActivities(getLong("SKDPROJECTID"), main);
		publishOnly = java.util.Collections.emptyList();
	}

	public long getDefaultScenarioUniqueId(String name) throws MXException, RemoteException {
		MboSetRemote set = projects("name = :1", name);
		for (MboRemote project = set.moveFirst(); project != null; project = set.moveNext())
			if (project.getBoolean("DFLTSCENARIO"))
				return project.getUniqueIDValue();
		return getUniqueIDValue();
	}

	public long getBaseLineUniqueId() throws MXException, RemoteException {
		return getDefaultScenarioUniqueId(getString("NAME"));
	}

	/** Reads the activity dates of work orders again from the work orders' scheduled dates. */
	public void updateProjectData() throws MXException, RemoteException {
		MboSetRemote activities = activities(getLong("SKDPROJECTID"));
		MboSetRemote workorders = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
		for (MboRemote activity = activities.moveFirst(); activity != null; activity = activities.moveNext()) {
			MboRemote wo = "WORKORDER".equals(activity.getString("OBJECTNAME"))
					? workorders.getMboForUniqueId(activity.getLong("OBJECTID")) : null;
			if (wo != null && !wo.isNull("SCHEDSTART")) {
				activity.setValue("STARTTIME", wo.getDate("SCHEDSTART"), NOACCESSCHECK);
				activity.setValue("ENDTIME", wo.getDate("SCHEDFINISH"), NOACCESSCHECK);
			}
		}
		activities.save();
	}

	/** Remembers the scenario chosen in SCENARIOPROJECTSSTRING. */
	public void setScenarioProjectString(MboRemote scenario) throws MXException, RemoteException {
		scenario.setValue("SCENARIOPROJECTSSTRING", getScenarioString(scenario), NOACCESSCHECK);
	}

	/** The scenario as "id§name§scenario name". */
	public String getScenarioString(MboRemote scenario) throws MXException, RemoteException {
		return scenario.getUniqueIDValue() + "\u00a7" + scenario.getString("NAME") + "\u00a7"
				+ scenario.getString("SCENARIONAME");
	}

	/**
	 * Fills SKDODMATRIX with one row per ordered pair of the distinct locations of the project's
	 * work orders; false when the project has fewer than two.
	 */
	public boolean populateOriginDestMatrix() throws MXException, RemoteException {
		MboSetRemote activities = activities(getLong("SKDPROJECTID"));
		MboSetRemote workorders = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
		java.util.Set<String> locations = new java.util.TreeSet<String>();
		for (MboRemote activity = activities.moveFirst(); activity != null; activity = activities.moveNext()) {
			MboRemote wo = "WORKORDER".equals(activity.getString("OBJECTNAME"))
					? workorders.getMboForUniqueId(activity.getLong("OBJECTID")) : null;
			if (wo != null && !wo.isNull("LOCATION"))
				locations.add(wo.getString("LOCATION"));
		}
		if (locations.size() < 2)
			return false;
		MboSetRemote matrix = MXServer.getMXServer().getMboSet("SKDODMATRIX", getUserInfo());
		matrix.setWhere(new SqlFormat(this, "skdprojectid = :skdprojectid").format());
		matrix.reset();
		matrix.deleteAll();
		for (String origin : locations)
			for (String destination : locations)
				if (!origin.equals(destination)) {
					MboRemote row = matrix.add();
					row.setValue("SKDPROJECTID", getLong("SKDPROJECTID"), NOACCESSCHECK);
					row.setValue("ORIGIN", origin, NOACCESSCHECK);
					row.setValue("DESTINATION", destination, NOACCESSCHECK);
				}
		matrix.save();
		return true;
	}

	/** Replaces this project's activities by a copy of the other project's. */
	public void dupSchedulerProject(MboRemote source) throws MXException, RemoteException {
		copyActivities(source.getLong("SKDPROJECTID"), getLong("SKDPROJECTID"));
	}

	/** Each selected suggestion (ASSIGNMENTID with LABORCODE or AMCREW) is written to its assignment. */
	public void assignLaborCrewFromSuggestSet(MboSetRemote suggestions) throws MXException, RemoteException {
		MboSetRemote assignments = MXServer.getMXServer().getMboSet("ASSIGNMENT", getUserInfo());
		for (MboRemote s = suggestions.moveFirst(); s != null; s = suggestions.moveNext()) {
			if (!s.isSelected())
				continue;
			MboRemote assignment = assignments.getMboForUniqueId(s.getLong("ASSIGNMENTID"));
			if (assignment == null)
				continue;
			if (!s.isNull("LABORCODE"))
				assignment.setValue("LABORCODE", s.getString("LABORCODE"), NOACCESSCHECK);
			if (!s.isNull("AMCREW"))
				assignment.setValue("AMCREW", s.getString("AMCREW"), NOACCESSCHECK);
			assignment.setValue("STATUS", "ASSIGNED", NOACCESSCHECK);
		}
		assignments.save();
	}

	private String instanceName(boolean once, String cronTask) throws MXException, RemoteException {
		return cronTask + "_" + getLong("SKDPROJECTID") + (once ? "_ONCE" : "");
	}

	/** Drops the project's instance of the cron task (the run-once one when once is true). */
	public void removeCronTaskInstance(boolean once, String cronTask) throws MXException, RemoteException {
		MboSetRemote set = cronInstances(once, cronTask);
		set.deleteAll();
		set.save();
	}

	/** Adds the project's instance of the cron task, active, unless it is there already. */
	public void createCronTaskInstance(boolean once, String cronTask) throws MXException, RemoteException {
		MboSetRemote set = cronInstances(once, cronTask);
		if (!set.isEmpty())
			return;
		MboRemote instance = set.add();
		instance.setValue("CRONTASKNAME", cronTask, NOACCESSCHECK);
		instance.setValue("INSTANCENAME", instanceName(once, cronTask), NOACCESSCHECK);
		instance.setValue("ACTIVE", true, NOACCESSCHECK);
		instance.setValue("RUNONCE", once, NOACCESSCHECK);
		set.save();
	}

	private MboSetRemote cronInstances(boolean once, String cronTask) throws MXException, RemoteException {
		SqlFormat sql = new SqlFormat("crontaskname = :1 and instancename = :2");
		sql.setObject(1, "CRONTASKINSTANCE", "CRONTASKNAME", cronTask);
		sql.setObject(2, "CRONTASKINSTANCE", "INSTANCENAME", instanceName(once, cronTask));
		MboSetRemote set = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", getUserInfo());
		set.setWhere(sql.format());
		set.reset();
		return set;
	}

	/**
	 * Rolls the horizon: the project window (STARTDATEACM to ENDDATEACM) moves on so that it starts
	 * today, keeping its length.
	 */
	public void roll() throws MXException, RemoteException {
		Date start = getDate("STARTDATEACM"), end = getDate("ENDDATEACM");
		Calendar today = Calendar.getInstance();
		today.setTime(MXServer.getMXServer().getDate());
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		if (start == null || end == null || !today.getTime().after(start))
			return;
		setValue("STARTDATEACM", today.getTime(), NOACCESSCHECK);
		setValue("ENDDATEACM", new Date(today.getTimeInMillis() + end.getTime() - start.getTime()), NOACCESSCHECK);
		getThisMboSet().save();
	}
}
