// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.ibm.tivoli.maximo.skd.model.ConstraintChange;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import psdi.util.MXSystemException;

import java.rmi.RemoteException;
import java.util.Date;

import com.ibm.tivoli.maximo.skd.model.ActivityChange;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;

import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Writes each changed activity back to the row it stands for: an assignment's start and end to
 * ASSIGNMENT (SCHEDULEDATE, FINISHDATE), any other activity's to its SKDACTIVITY row (STARTTIME,
 * ENDTIME and the percent-complete columns), after the activity has taken, keeping its length, a
 * start that its row was given since the model read it (a dialog's); an assignment flagged _ASSIGNMENTADDED (_ASSIGNMENTFLAG)
 * is a new row copied from the one it came from, on the crew or labour it is reserved on; the
 * activity (and the live one of the change) then names the new row and is no longer flagged.
 */
public class SKDAppServiceBean implements SKDAppServiceBeanRemote {

	static final String[] PERCENT_COMPLETE = { "PCTASKCOMP", "PCPHYS", "PCACTHRS" };

	private final UserInfo userInfo;

	public SKDAppServiceBean(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void addModelChanges(GanttModelChanges changes) throws MXException, RemoteException {
		for (ActivityChange change : new java.util.ArrayList<ActivityChange>(changes.getActivityChanges())) // a live activity moved to its row's start is a change of its own
			write(change.getActivity(), change.getActivityRef());
		for (ConstraintChange change : changes.getConstraintChanges()) {
			IlvGeneralConstraint c = change.getConstraint();
			writeConstraint(changes.getProjectId(), c.getFromActivity().getID(), c.getToActivity().getID(),
					c.getType().getName().toUpperCase().replace('-', '_'), (Number) c.getProperty("LEADLAGHOURS"),
					Boolean.TRUE.equals(c.getProperty("OPTIMIZE")), (String) c.getProperty("OPERATION"));
		}
	}

	/**
	 * Writes one constraint between two SKDACTIVITY rows to SKDCONSTRAINT: CONSTRAINTINSERTED adds
	 * the row, CONSTRAINTREMOVED deletes it, any other operation sets its type, lag and optimize flag.
	 */
	public static void writeConstraint(String projectId, String from, String to, String type, Number leadLagHours,
			boolean optimize, String operation) throws MXException {
		boolean removed = "CONSTRAINTREMOVED".equals(operation);
		String sql = "CONSTRAINTINSERTED".equals(operation)
				? "INSERT INTO SKDCONSTRAINT (CONSTRAINTTYPE, LEADLAGHOURS, OPTIMIZE, SKDPROJECTID, FROMACTIVITYID, TOACTIVITYID) VALUES (?, ?, ?, ?, ?, ?)"
				: removed ? "DELETE FROM SKDCONSTRAINT WHERE SKDPROJECTID = ? AND FROMACTIVITYID = ? AND TOACTIVITYID = ?"
						: "UPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = ?, LEADLAGHOURS = ?, OPTIMIZE = ? WHERE SKDPROJECTID = ? AND FROMACTIVITYID = ? AND TOACTIVITYID = ?";
		try (Connection c = MXServer.getMXServer().getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			int i = 1;
			if (!removed) {
				ps.setString(i++, type);
				ps.setDouble(i++, leadLagHours == null ? 0 : leadLagHours.doubleValue());
				ps.setBoolean(i++, optimize);
			}
			ps.setLong(i++, Long.parseLong(projectId));
			ps.setLong(i++, Long.parseLong(from));
			ps.setLong(i, Long.parseLong(to));
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	private static void set(MboRemote row, String column, Date value) throws MXException, RemoteException {
		if (value != null && !value.equals(row.getDate(column)))
			row.setValue(column, value, MboConstants.NOACCESSCHECK);
	}

	private void write(IlvGeneralActivity activity, Object live) throws MXException, RemoteException {
		boolean assignment = "ASSIGNMENT".equals(activity.getProperty("_OBJECTNAME"));
		Object id = assignment ? activity.getProperty("_OBJECTID") : activity.getProperty("SKDACTIVITYID");
		if (!(id instanceof Number) && !(id instanceof String && ((String) id).matches("\\d+")))
			return;
		MboSetRemote set = MXServer.getMXServer().getMboSet(assignment ? "ASSIGNMENT" : "SKDACTIVITY", userInfo);
		MboRemote row = set.getMboForUniqueId(Long.parseLong(id.toString()));
		if (row == null || assignment && "_ASSIGNMENTNEWDELETED".equals(activity.getProperty("_ASSIGNMENTFLAG")))
			return; // a new assignment deleted before it was written
		if (assignment && "_ASSIGNMENTDELETED".equals(activity.getProperty("_ASSIGNMENTFLAG"))) {
			row.delete();
			set.save();
			return;
		}
		// a new assignment split off or copied from the row: a new row like it (once: the activity then names it)
		boolean added = assignment && "_ASSIGNMENTADDED".equals(activity.getProperty("_ASSIGNMENTFLAG"));
		if (added)
			row = row.copy();
		// a new or changed assignment is on the crew or labour it is reserved on (_ASSIGNMENTRESID: CODE_ORG)
		Object ref = activity.getProperty("_ASSIGNMENTRESREFOBJ"), res = activity.getProperty("_ASSIGNMENTRESID");
		if ((added || assignment && "_ASSIGNMENTUPDATED".equals(activity.getProperty("_ASSIGNMENTFLAG"))) && res != null
				&& ("AMCREW".equals(ref) || "LABOR".equals(ref))
				&& !res.toString().split("_", 2)[0].equals(row.getString("AMCREW".equals(ref) ? "AMCREW" : "LABORCODE")))
			row.setValue("AMCREW".equals(ref) ? "AMCREW" : "LABORCODE", res.toString().split("_", 2)[0], MboConstants.NOACCESSCHECK);
		String startColumn = assignment ? "SCHEDULEDATE" : "STARTTIME", endColumn = assignment ? "FINISHDATE" : "ENDTIME";
		Date rowStart = row.isNull(startColumn) ? null : row.getDate(startColumn);
		Object read = (live instanceof IlvGeneralActivity ? (IlvGeneralActivity) live : activity).getProperty(startColumn);
		if (!added && rowStart != null && activity.getStartTime() != null && !(read instanceof Date && ((Date) read).getTime() == rowStart.getTime()))
			for (Object a : new Object[] { activity, live })
				if (a instanceof IlvGeneralActivity)
					((IlvGeneralActivity) a).setTimeInterval(new IlvTimeInterval(rowStart, new Date(rowStart.getTime()
							+ activity.getEndTime().getTime() - activity.getStartTime().getTime())));
		set(row, startColumn, activity.getStartTime());
		set(row, endColumn, activity.getEndTime());
		if (!assignment)
			for (String column : PERCENT_COMPLETE)
				if (activity.getProperty(column) instanceof Number
						&& (row.isNull(column) || row.getInt(column) != ((Number) activity.getProperty(column)).intValue()))
					row.setValue(column, ((Number) activity.getProperty(column)).intValue(), MboConstants.NOACCESSCHECK);
		set.save();
		if (live instanceof IlvGeneralActivity) // the model now holds what the row holds
			for (String column : new String[] { startColumn, endColumn })
				((IlvGeneralActivity) live).setProperty(column, row.isNull(column) ? null : row.getDate(column));
		if (added) // the change and the live activity it was taken from now stand for the new row
			for (Object a : new Object[] { activity, live })
				if (a instanceof IlvGeneralActivity) {
					((IlvGeneralActivity) a).setProperty("_OBJECTID", row.getUniqueIDValue());
					((IlvGeneralActivity) a).setProperty("_ASSIGNMENTFLAG", null);
				}
	}
}
