// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.function.BiFunction;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.ISKDAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.SKDActionInfo;
import com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXSegmentManager;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvTimeInterval;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The scheduler service. A project's model is built from its rows once and kept: the project
 * (SKDPROJECT) is the root activity, its SKDACTIVITY rows the activities under it (PARENTID names
 * the parent row; _OBJECTNAME the object each stands for, _REFOBJECTNAME SKDACTIVITY), the
 * ASSIGNMENT rows of a work order's WONUM the assignments under the work order, and the labour
 * (LABORCODE) or crew (AMCREW) of each assignment a resource it reserves.
 */
public class SKDAppService implements SKDAppServiceRemote {

	private final Map<String, MXGanttModel> models = new HashMap<String, MXGanttModel>();
	private final Map<String, SKDAppServiceBeanRemote> beans = new HashMap<String, SKDAppServiceBeanRemote>();

	/** No licence of the scheduler's add-ons is ever present. */
	public static boolean isLicensePresent(String license) throws MXException, RemoteException {
		return false;
	}

	public Future<MXGanttModel> getFutureModel(UserInfo userInfo, String projectId) {
		return getFutureModel(userInfo, projectId, null);
	}

	public Future<MXGanttModel> getFutureModel(UserInfo userInfo, String projectId, SKDAppServiceCache cache) {
		return model(projectId, (project, root) -> new MXGanttModel(project, root == null ? null : root.getName(), root));
	}

	public Future<Schedule> loadScheduleMax(String projectId, IProjectManagerCallback callback) {
		return model(projectId, (project, root) -> new Schedule(project, root)).thenApply(m -> {
			if (callback != null)
				((Schedule) m).setCurrentUserInfo(callback.getUserInfo());
			return (Schedule) m;
		});
	}

	private synchronized CompletableFuture<MXGanttModel> model(String projectId,
			BiFunction<String, MXActivity, MXGanttModel> factory) {
		CompletableFuture<MXGanttModel> future = new CompletableFuture<MXGanttModel>();
		if (projectId == null) {
			future.completeExceptionally(new MXSystemException("scheduler", "noproject"));
			return future;
		}
		try {
			MXGanttModel model = models.get(projectId);
			if (model == null || !factory.apply(projectId, null).getClass().isInstance(model)) {
				model = load(projectId, factory);
				models.put(projectId, model);
			}
			future.complete(model);
		} catch (Exception e) {
			future.completeExceptionally(e);
		}
		return future;
	}

	/** Forgets the project's model, so it is read again from the rows. */
	public synchronized void clearModel(String projectId) {
		models.remove(projectId);
	}

	private static List<Map<String, Object>> rows(Connection c, String sql, Object... params) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++)
						if (rs.getObject(i) != null)
							row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i) instanceof java.sql.Timestamp
									? new Date(rs.getTimestamp(i).getTime()) : rs.getObject(i));
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** The WONUM of the work order of that WORKORDERID (an activity's OBJECTID), or null. */
	private static Object workOrderNumber(Connection c, Object workOrderId) throws SQLException {
		List<Map<String, Object>> wo = rows(c, "SELECT WONUM FROM WORKORDER WHERE WORKORDERID = ?", workOrderId);
		return wo.isEmpty() ? null : wo.get(0).get("WONUM");
	}

	/** The rows, or none when the data holds no such table. */
	private static List<Map<String, Object>> optionalRows(Connection c, String sql, Object... params) {
		try {
			return rows(c, sql, params);
		} catch (SQLException e) {
			return new ArrayList<Map<String, Object>>();
		}
	}

	private static MXActivity activity(String id, String name, Date start, Date end, Map<String, Object> properties) {
		MXActivity activity = new MXActivity(id, name, new IlvTimeInterval(start, end == null ? start : end));
		for (Map.Entry<String, Object> e : properties.entrySet())
			activity.setProperty(e.getKey(), e.getValue());
		return activity;
	}

	private MXGanttModel load(String projectId, BiFunction<String, MXActivity, MXGanttModel> factory)
			throws MXException {
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			List<Map<String, Object>> project = rows(c, "SELECT * FROM SKDPROJECT WHERE SKDPROJECTID = ?",
					Long.parseLong(projectId));
			if (project.isEmpty())
				throw new MXSystemException("scheduler", "noproject");
			Map<String, Object> p = project.get(0);
			MXActivity root = activity(projectId, (String) p.get("NAME"), (Date) p.get("STARTDATEACM"),
					(Date) p.get("ENDDATEACM"), p);
			root.setProperty("_OBJECTNAME", "SKDPROJECT");
			root.setProperty("_OBJECTID", p.get("SKDPROJECTID"));
			MXGanttModel model = factory.apply(projectId, root);
			if (p.get("PCTYPE") != null)
				model.setPercentCompleteType(IMXGanttModel.PercentCompleteType.valueOf(p.get("PCTYPE").toString()));
			if (p.get("STARTWEEKDAY") != null)
				model.setWeekday(p.get("STARTWEEKDAY").toString());
			model.setAllowPastLoad(Boolean.TRUE.equals(p.get("ALLOWPASTLOAD")));
			Map<Object, MXActivity> byRow = new HashMap<Object, MXActivity>();
			for (Map<String, Object> r : rows(c, "SELECT * FROM SKDACTIVITY WHERE SKDPROJECTID = ? ORDER BY SKDACTIVITYID",
					Long.parseLong(projectId))) {
				// the activity's key: its ID (the same in every scenario of the project), else the row's id
				MXActivity activity = activity((r.get("ID") != null ? r.get("ID") : r.get("SKDACTIVITYID")).toString(), (String) r.get("NAME"),
						(Date) r.get("STARTTIME"), (Date) r.get("ENDTIME"), r);
				activity.setProperty("_OBJECTNAME", r.get("OBJECTNAME"));
				activity.setProperty("_OBJECTID", r.get("OBJECTID"));
				activity.setProperty("_REFOBJECTNAME", "SKDACTIVITY");
				activity.setProperty("_INTERNALSTATUS", r.get("STATUS"));
				MXActivity parent = byRow.get(r.get("PARENTID"));
				activity.setProperty("_PARENTID", parent == null ? null : parent.getID());
				model.addActivity(activity, parent == null ? root : parent);
				byRow.put(r.get("SKDACTIVITYID"), activity);
				// a row in segments (_SM, e.g. a PM's PMFORECAST-SEGMENT fields): its segments are its children
				MXSegmentManager segments = MXSegmentManager.getManager(model, activity);
				if (segments != null) {
					segments.updateSegmentMapFromParentRowSegmentFields(model, activity);
					segments.buildSegmentActivityChildrenFromParentMap(model, activity);
				}
				if ("WORKORDER".equals(r.get("OBJECTNAME"))) {
					activity.setProperty("WORKORDERID", r.get("OBJECTID"));
					Object wonum = workOrderNumber(c, r.get("OBJECTID"));
					activity.setProperty("WONUM", wonum);
					for (Map<String, Object> a : rows(c, "SELECT * FROM ASSIGNMENT WHERE WONUM = ? ORDER BY ASSIGNMENTID", wonum))
						addAssignment(c, model, activity, a);
				}
			}
			for (Map<String, Object> r : optionalRows(c, "SELECT * FROM SKDCONSTRAINT WHERE SKDPROJECTID = ?",
					Long.parseLong(projectId))) {
				IlvActivity from = model.getActivity(r.get("FROMACTIVITYID").toString());
				IlvActivity to = model.getActivity(r.get("TOACTIVITYID").toString());
				if (from == null || to == null)
					continue;
				String type = r.get("CONSTRAINTTYPE") == null ? "END_START" : r.get("CONSTRAINTTYPE").toString();
				IlvGeneralConstraint constraint = new IlvGeneralConstraint(from, to,
						type.equals("START_START") ? IlvConstraintType.START_START
								: type.equals("END_END") ? IlvConstraintType.END_END
										: type.equals("START_END") ? IlvConstraintType.START_END : IlvConstraintType.END_START);
				constraint.setProperty("LEADLAGHOURS",
						r.get("LEADLAGHOURS") == null ? 0d : ((Number) r.get("LEADLAGHOURS")).doubleValue());
				constraint.setProperty("OPTIMIZE", r.get("OPTIMIZE"));
				model.addConstraint(constraint);
			}
			// the actions of the views (SKDACTION: SKDOBJECTNAME, ACTIONNAME, TITLE, DIALOGNAME, OBJECTNAME, MULTIREC, LICENSE)
			for (Map<String, Object> r : optionalRows(c, "SELECT * FROM SKDACTION ORDER BY TITLE")) {
				SKDActionInfo info = new SKDActionInfo((String) r.get("SKDOBJECTNAME"), (String) r.get("ACTIONNAME"),
						(String) r.get("TITLE"), (String) r.get("DIALOGNAME"), (String) r.get("OBJECTNAME"),
						String.valueOf(Boolean.TRUE.equals(r.get("MULTIREC"))), (String) r.get("LICENSE"));
				model.getSkdActionInfo().computeIfAbsent(info.getSKDObjectName(), k -> new HashMap<String, SKDActionInfo>())
						.put(info.getActionName(), info);
			}
			// the shifts' work periods, start and end of each in turn (SKDWORKPERIOD: STARTTIME, ENDTIME and,
			// when the data has it, SHIFTNUM; without one the shift is DAY)
			for (Map<String, Object> r : optionalRows(c, "SELECT * FROM SKDWORKPERIOD ORDER BY STARTTIME")) {
				model.getMergedWorkPeriods().add((Date) r.get("STARTTIME"));
				model.getMergedWorkPeriods().add((Date) r.get("ENDTIME"));
				String shift = r.get("SHIFTNUM") == null ? "DAY" : r.get("SHIFTNUM").toString();
				SKDCalendarInfo info = model.getShiftCalendarInfo().computeIfAbsent(shift, k -> new SKDCalendarInfo(k, k));
				info.getWorkingPeriods().add((Date) r.get("STARTTIME"));
				info.getWorkingPeriods().add((Date) r.get("ENDTIME"));
			}
			return model;
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	/** The assignment under its work order, reserving its labour or crew. */
	private MXReservation addAssignment(Connection c, MXGanttModel model, MXActivity wo, Map<String, Object> a)
			throws SQLException {
		Date start = (Date) a.get("SCHEDULEDATE");
		Date end = (Date) a.get("FINISHDATE");
		if (start == null)
			start = wo.getStartTime();
		if (end == null && start != null && a.get("LABORHRS") != null)
			end = new Date(start.getTime() + (long) (((Number) a.get("LABORHRS")).doubleValue() * 3600000L));
		MXActivity activity = activity("ASSIGNMENT-" + a.get("ASSIGNMENTID"), (String) wo.getName(), start, end, a);
		activity.setProperty("_OBJECTNAME", "ASSIGNMENT");
		activity.setProperty("_OBJECTID", a.get("ASSIGNMENTID"));
		activity.setProperty("WORKORDERID", wo.getProperty("WORKORDERID"));
		activity.setProperty("_PARENTID", wo.getID());
		activity.setProperty("_PARENTOBJID", wo.getProperty("_OBJECTID"));
		activity.setProperty("_INTERNALSTATUS", a.get("STATUS"));
		activity.setProperty("_INTERRUPTIBLE", Boolean.TRUE.equals(wo.getProperty("INTERRUPTIBLE")));
		if (a.get("LABORHRS") != null)
			activity.setProperty("MXDURATION", ((Number) a.get("LABORHRS")).doubleValue());
		model.addActivity(activity, wo);
		String key = a.get("LABORCODE") != null ? "LABORCODE" : a.get("AMCREW") != null ? "AMCREW" : null;
		if (key == null)
			return null;
		String resourceId = a.get(key) + "_" + (a.get("ORGID") == null ? "" : a.get("ORGID"));
		MXResource resource = (MXResource) model.getResource(resourceId);
		if (resource == null) {
			resource = new MXResource(resourceId, a.get(key).toString());
			resource.setProperty("_OBJECTNAME", key.equals("LABORCODE") ? "LABOR" : "AMCREW");
			resource.setProperty(key, a.get(key));
			// its row's id (LABORID, AMCREWID), when the labour or crew table holds it
			String table = key.equals("LABORCODE") ? "LABOR" : "AMCREW";
			String objectId = MXServer.getMXServer().lookupValue("SELECT " + table + "ID FROM " + table + " WHERE " + key
					+ " = ? AND ORGID = ?", a.get(key).toString(), String.valueOf(a.get("ORGID")));
			if (objectId != null)
				resource.setProperty("_OBJECTID", Long.valueOf(objectId));
			model.addResource(resource, model.getRootResource());
		}
		resource.setCraft(a.get("CRAFT"));
		MXReservation reservation = new MXReservation(resource, activity);
		reservation.setProperty("_OBJECTNAME", "ASSIGNMENT");
		reservation.setProperty("loadDataValue", 1.0);
		if (a.get("LABORHRS") != null)
			reservation.setProperty("loadLaborHrs", ((Number) a.get("LABORHRS")).doubleValue());
		model.addReservation(reservation);
		return reservation;
	}

	private static MXActivity workOrderActivity(MXGanttModel model, IlvActivity activity, Object workOrderId) {
		for (int i = 0; i < model.getChildActivityCount(activity); i++) {
			MXActivity child = (MXActivity) model.getChildActivity(activity, i);
			if ("WORKORDER".equals(child.getProperty("_OBJECTNAME"))
					&& String.valueOf(workOrderId).equals(String.valueOf(child.getProperty("_OBJECTID"))))
				return child;
			MXActivity found = workOrderActivity(model, child, workOrderId);
			if (found != null)
				return found;
		}
		return null;
	}

	private static Map<String, Object> row(Connection c, String table, String key, long id) throws SQLException {
		List<Map<String, Object>> rows = rows(c, "SELECT * FROM " + table + " WHERE " + key + " = ?", id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The new assignment under its work order's activity, flagged _ASSIGNMENTADDED. */
	public void createNewAssignment(MboRemote assignment, MboRemote workOrder, MXGanttModel model, UserInfo userInfo)
			throws MXException, RemoteException {
		MXActivity wo = workOrderActivity(model, model.getRootActivity(), workOrder.getUniqueIDValue());
		if (wo == null)
			return;
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			Map<String, Object> a = row(c, "ASSIGNMENT", "ASSIGNMENTID", assignment.getUniqueIDValue());
			if (a != null && model.getActivity("ASSIGNMENT-" + a.get("ASSIGNMENTID")) == null)
				addAssignment(c, model, wo, a).getActivity();
			IlvActivity added = model.getActivity("ASSIGNMENT-" + assignment.getUniqueIDValue());
			if (added != null)
				((MXActivity) added).setProperty("_ASSIGNMENTADDED", Boolean.TRUE);
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	/**
	 * Reads the assignments of the project's work orders again: those not in the model yet are added
	 * and flagged _ASSIGNMENTADDED. Answers the reservations of the activities so flagged.
	 */
	public List<MXReservation> refreshModel(UserInfo userInfo, MboRemote project, MXGanttModel model)
			throws MXException, RemoteException {
		List<MXReservation> refreshed = new ArrayList<MXReservation>();
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			for (Map<String, Object> r : rows(c, "SELECT * FROM SKDACTIVITY WHERE SKDPROJECTID = ? AND OBJECTNAME = 'WORKORDER'",
					project.getUniqueIDValue())) {
				MXActivity wo = (MXActivity) model.getActivity(r.get("SKDACTIVITYID").toString());
				if (wo == null)
					continue;
				for (Map<String, Object> a : rows(c, "SELECT * FROM ASSIGNMENT WHERE WONUM = ?", workOrderNumber(c, r.get("OBJECTID"))))
					if (model.getActivity("ASSIGNMENT-" + a.get("ASSIGNMENTID")) == null) {
						MXReservation reservation = addAssignment(c, model, wo, a);
						((MXActivity) model.getActivity("ASSIGNMENT-" + a.get("ASSIGNMENTID"))).setProperty("_ASSIGNMENTADDED", Boolean.TRUE);
					}
			}
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
		for (Iterator<IlvReservation> it = model.reservationIterator(); it.hasNext();) {
			IlvReservation reservation = it.next();
			if (reservation instanceof MXReservation && ((MXActivity) reservation.getActivity()).getBoolean("_ASSIGNMENTADDED"))
				refreshed.add((MXReservation) reservation);
		}
		return refreshed;
	}

	/** The items (WPMATERIAL) and tools (WPTOOL) planned for the work order, with quantities. */
	public ISKDItemAvailability getItemAvailabilities(UserInfo userInfo, String[] params)
			throws MXException, RemoteException {
		List<List<Map<String, Object>>> items = new ArrayList<List<Map<String, Object>>>();
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			Map<String, Object> wo = row(c, "WORKORDER", "WORKORDERID", Long.parseLong(params[0]));
			for (String table : new String[] { "WPMATERIAL", "WPTOOL" }) {
				List<Map<String, Object>> planned = new ArrayList<Map<String, Object>>();
				if (wo != null)
					try {
						planned.addAll(rows(c, "SELECT * FROM " + table + " WHERE WONUM = ?", wo.get("WONUM")));
					} catch (SQLException e) {
						// a table the data does not hold: nothing of that kind is planned
					}
				items.add(planned);
			}
			return new com.ibm.tivoli.maximo.skd.model.SKDItemAvailability(items.get(0), items.get(1));
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	/** The asset and location of the work order. */
	public ISKDAvailability getAvailabilities(UserInfo userInfo, String[] params) throws MXException, RemoteException {
		List<Map<String, Object>> availabilities = new ArrayList<Map<String, Object>>();
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			Map<String, Object> wo = row(c, "WORKORDER", "WORKORDERID", Long.parseLong(params[0]));
			if (wo != null)
				for (String key : new String[] { "ASSETNUM", "LOCATION" })
					if (wo.get(key) != null) {
						Map<String, Object> a = new LinkedHashMap<String, Object>();
						a.put("OBJECTNAME", key.equals("ASSETNUM") ? "ASSET" : "LOCATIONS");
						a.put(key, wo.get(key));
						a.put("STARTTIME", params.length > 1 ? params[1] : null);
						a.put("ENDTIME", params.length > 2 ? params[2] : null);
						availabilities.add(a);
					}
			return new com.ibm.tivoli.maximo.skd.model.SKDAvailability(availabilities, when(params[1]), when(params[2]));
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	/** The texts of the scheduler's views of the application for the user. */
	public ISKDUIInfo getSKDUIInfo(UserInfo userInfo, String appName) {
		return new SKDUIInfo(userInfo, appName);
	}

	public synchronized SKDAppServiceBeanRemote getSKDAppServiceBean(UserInfo userInfo) {
		return beans.computeIfAbsent(userInfo.getUserName(), u -> new SKDAppServiceBean(userInfo));
	}

	/** The project's work orders as they are now, by WORKORDERID. */
	public Map<Long, MboRemote> reloadWorkOrders(String projectId, UserInfo userInfo) throws MXException, RemoteException {
		psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(
				"workorderid in (select objectid from skdactivity where skdprojectid = :1 and objectname = 'WORKORDER')");
		sql.setLong(1, Long.parseLong(projectId));
		psdi.mbo.MboSetRemote set = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);
		set.setWhere(sql.format());
		set.reset();
		Map<Long, MboRemote> byId = new HashMap<Long, MboRemote>();
		for (MboRemote wo = set.moveFirst(); wo != null; wo = set.moveNext())
			byId.put(wo.getLong("WORKORDERID"), wo);
		return byId;
	}

	/** The activity takes its work order's current number and status (WONUM, WOSTATUS). */
	public void refreshActivity(MXActivity activity, Map<Long, MboRemote> workOrdersByID) throws MXException, RemoteException {
		Object id = activity.getProperty("WORKORDERID");
		MboRemote wo = id == null ? null : workOrdersByID.get(Long.valueOf(id.toString()));
		if (wo == null)
			return;
		activity.setProperty("WONUM", wo.getString("WONUM"));
		activity.setProperty("WOSTATUS", wo.getString("STATUS"));
	}

	private final SKDDataDictionary skdDD = new SKDDataDictionary();

	public SKDDataDictionary getSKDDD() {
		return skdDD;
	}

	/**
	 * Of the applications, those the user may open (READ), with their descriptions (MAXAPPS, else the
	 * application's name); the same go into appDesc.
	 */
	public Map<String, String> getAuthAppDescMap(UserInfo userInfo, List<String> apps, HashMap<String, String> appDesc)
			throws MXException, RemoteException {
		Map<String, String> auth = new LinkedHashMap<String, String>();
		psdi.security.Profile profile = new psdi.security.Profile(userInfo);
		for (String app : apps)
			if (profile.getAppOptionAuth(app, "READ", null)) {
				String desc = MXServer.getMXServer().lookupValue("SELECT DESCRIPTION FROM MAXAPPS WHERE APP = ?", app);
				auth.put(app, desc == null ? app : desc);
			}
		appDesc.putAll(auth);
		return auth;
	}

	private static java.util.Date when(String value) {
		return value.matches("\\d{5,}") ? new java.util.Date(Long.parseLong(value)) : java.sql.Date.valueOf(value);
	}
}
