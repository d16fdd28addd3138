/*
 * Decides whether two scheduler activities may be joined by a dependency by walking the
 * SKDACTIVITY parent chain in the database. isValidParent strips the grid prefix from both ids and
 * checks each direction with isAbove, which fetches one row per step through activity.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Rules of dependencies between the scheduler's activities (SKDACTIVITY rows). */
public class ConstraintUtil {

	/**
	 * A dependency may not join an activity to one above or below it in the hierarchy (its parent,
	 * the parent's parent, ..., or its children): true when neither holds the other. The ids are
	 * the activities' keys (ID), with or without the grid's row prefix.
	 */
	public static boolean isValidParent(String fromId, String toId, UserInfo userInfo) throws RemoteException, MXException {
		String from = key(fromId), to = key(toId);
		return !isAbove(from, to, userInfo) && !isAbove(to, from, userInfo);
	}

	/** Whether the activity "above" is a parent (at any level) of the activity "below". */
	private static boolean isAbove(String above, String below, UserInfo userInfo) throws RemoteException, MXException {
		MboRemote activity = activity("id = :1", below, userInfo);
		// Each step follows PARENTID to the row whose SKDACTIVITYID holds it, but the match is
		// made on ID. The 100-step limit ends the walk on chains that are deeper or that loop
		// back.
		for (int depth = 0; activity != null && !activity.isNull("PARENTID") && depth < 100; depth++) {
			activity = activity("skdactivityid = :1", activity.getString("PARENTID"), userInfo);
			if (activity != null && above.equals(activity.getString("ID")))
				return true;
		}
		return false;
	}

	private static MboRemote activity(String where, String value, UserInfo userInfo) throws RemoteException, MXException {
		MboSetRemote set = MXServer.getMXServer().getMboSet("SKDACTIVITY", userInfo);
		SqlFormat sql = new SqlFormat(where);
		// The column for the bind value is the where clause's first word in upper case; for
		// example, "id = :1" gives ID.
		sql.setObject(1, "SKDACTIVITY", where.substring(0, where.indexOf(' ')).toUpperCase(), value);
		set.setWhere(sql.format());
		try {
			set.reset();
			// Only the first matching row is used; the walk in isAbove stops when this gives null.
			return set.getMbo(0);
		} finally {
			set.close();
		}
	}

	private static String key(String id) {
		// Ids without the prefix, and null, pass through unchanged.
		return id != null && id.startsWith(Schedule.ROW_ID_PREFIX) ? id.substring(Schedule.ROW_ID_PREFIX.length()) : id;
	}
}
