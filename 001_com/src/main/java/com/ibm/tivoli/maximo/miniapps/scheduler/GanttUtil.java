package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import psdi.security.UserInfo;
import psdi.webclient.system.session.WebClientSession;

/** Helpers that join the scheduler's gantt model to the tree grid. */
public class GanttUtil {

	/** Which neighbour on a resource's line is wanted. */
	public enum NodeDirection {
		PREVIOUS, NEXT
	}

	/** Matches the activities whose property holds the value (compared as text). */
	public static class FieldPredicate {

		private final String field;
		private final Object value;

		public FieldPredicate(String field, Object value) {
			this.field = field;
			this.value = value;
		}

		public boolean matches(IlvActivity activity) {
			if (!(activity instanceof IMXActivity))
				return false;
			Object v = ((IMXActivity) activity).getProperty(field);
			return v != null && value != null && String.valueOf(v).equals(String.valueOf(value));
		}
	}

	/**
	 * Whether a property goes to the grid: text, numbers, yes/no, dates and durations do; time
	 * intervals, lists, maps and other objects of the model stay on the server.
	 */
	public static boolean isSerializable(String field, Object value) {
		return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Date
				|| value instanceof IlvDuration;
	}

	/** The tree grid's id of a model id (see getTreeGridID). */
	public static String getID(String id) {
		return getTreeGridID(id);
	}

	/**
	 * The tree grid's row id of an activity's own key (the model's id, a row's "_idx"): the key
	 * behind the schedule's row prefix, as the paged schedule's rows have it; an id that has the
	 * prefix is kept.
	 */
	public static String getTreeGridID(String id) {
		return id == null || id.startsWith(Schedule.ROW_ID_PREFIX) ? id : Schedule.ROW_ID_PREFIX + id;
	}

	public static String getID(IMXActivity activity) {
		return getID(activity.getID());
	}

	/** A resource's row id: its own id (CODE_ORG). */
	public static String getID(IlvResource resource) {
		return resource.getID();
	}

	/** The first activity at or under the node that the predicate matches, depth first; else null. */
	public static IlvActivity find(FieldPredicate predicate, IlvHierarchyNode root, MXGanttModel model) {
		if (!(root instanceof IlvActivity))
			return null;
		IlvActivity activity = (IlvActivity) root;
		if (predicate.matches(activity))
			return activity;
		for (int i = 0; i < model.getChildActivityCount(activity); i++) {
			IlvActivity found = find(predicate, model.getChildActivity(activity, i), model);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The resource of that id at or under the root, or null. */
	public static IlvResource findResourceById(String id, IlvResource root, MXGanttModel model) {
		if (id == null || root == null)
			return null;
		if (id.equals(root.getID()))
			return root;
		for (int i = 0; i < model.getChildResourceCount(root); i++) {
			IlvResource found = findResourceById(id, model.getChildResource(root, i), model);
			if (found != null)
				return found;
		}
		return null;
	}

	public static IlvResource findResourceById(String id, MXGanttModel model) {
		return model.getResource(id);
	}

	/**
	 * The activity reserving the same resource that ends last before this one starts (PREVIOUS) or
	 * starts first after it ends (NEXT); null when there is none.
	 */
	public static MXActivity getRelatedActivity(MXGanttModel model, MXActivity activity, IlvResource resource,
			NodeDirection direction) {
		MXActivity related = null;
		for (Iterator<IlvReservation> it = model.reservationIterator(resource); it.hasNext();) {
			IlvActivity other = it.next().getActivity();
			if (other == activity || !(other instanceof MXActivity))
				continue;
			if (direction == NodeDirection.PREVIOUS ? !other.getEndTime().after(activity.getStartTime())
					&& (related == null || other.getEndTime().after(related.getEndTime()))
					: !other.getStartTime().before(activity.getEndTime())
							&& (related == null || other.getStartTime().before(related.getStartTime())))
				related = (MXActivity) other;
		}
		return related;
	}

	/** The wall clock of the date in the zone, as grid milliseconds. */
	public static long toTreeGridDate(Date date, TimeZone timeZone) {
		return date.getTime() + timeZone.getOffset(date.getTime());
	}

	/** The duration in hours. */
	public static double IlvDurationToDouble(IlvDuration duration, UserInfo userInfo) {
		return duration.getMillis() / 3600000D;
	}

	/** Makes the tree grid's id of a node of the model. */
	public static interface IDGenerator {
		String generateId(IlvHierarchyNode node);
	}

	/** The row's id fields of a resource: its id as the generator makes it, and its name. */
	public static void writeIDFields(TGJsonWriter w, IlvResource resource, IDGenerator ids) throws IOException {
		w.name("id").value(ids.generateId(resource));
		if (resource.getName() != null)
			w.name("name").value(resource.getName());
	}

	/** The id of an activity as the grid shows it: its own id. */
	public static final IDGenerator DEFAULT_ID_GENERATOR = new IDGenerator() {
		public String generateId(IlvHierarchyNode node) {
			return node instanceof IMXActivity ? getID((IMXActivity) node) : getID(node.getID());
		}
	};

	/** A column of activities the views add of their own (not from the project's configuration). */
	public static IMXGanttPropertyInfo newActivityColumn(String property, int dataType) {
		MXGanttPropertyInfo info = new MXGanttPropertyInfo(property, dataType, property);
		return info;
	}

	/** The activity of that id (as the grid or the model gives it) at or under the root, or null. */
	public static IlvActivity findActivityById(String id, IlvActivity root, MXGanttModel model) {
		if (id == null)
			return null;
		String key = id.startsWith(Schedule.ROW_ID_PREFIX) ? id.substring(Schedule.ROW_ID_PREFIX.length()) : id;
		return find(new FieldPredicate(null, null) {
			@Override
			public boolean matches(IlvActivity activity) {
				return key.equals(activity.getID());
			}
		}, root, model);
	}

	/** The resource the activity is reserved on (the first of its reservations), or null. */
	public static MXResource getResourceForActivity(MXGanttModel model, MXActivity activity) {
		if (activity == null)
			return null;
		Iterator<IlvReservation> it = model.reservationIterator(activity);
		return it.hasNext() ? (MXResource) it.next().getResource() : null;
	}

	/**
	 * Writes a field of a row as TreeGridUtil does (dates in the user's zone, nulls left out);
	 * without a helper the value is written as it is (numbers, yes/no, else text).
	 */
	public static void write(TGJsonWriter w, String name, Object value, TreeGridUtil.ITGSerializationHelper helper)
			throws IOException {
		if (helper != null)
			TreeGridUtil.write(w, name, value, helper);
		else if (value instanceof Number)
			w.name(name).value((Number) value);
		else if (value instanceof Boolean)
			w.name(name).value((Boolean) value);
		else if (value != null)
			w.name(name).value(value.toString());
	}

	public static long toTreeGridUTCDate(Date date) {
		return TreeGridUtil.toTreeGridUTCDate(date);
	}

	public static Date fromTreeGridDate(long date, TimeZone timeZone) {
		return TreeGridUtil.fromTreeGridDate(date, timeZone);
	}

	public static boolean isWorkorder(IMXActivity activity) {
		return "WORKORDER".equals(activity.getProperty("_OBJECTNAME")) && !activity.getBoolean("ISTASK");
	}

	public static boolean isTask(IMXActivity activity) {
		return "WORKORDER".equals(activity.getProperty("_OBJECTNAME")) && activity.getBoolean("ISTASK");
	}

	public static boolean isAssignment(IMXActivity activity) {
		return "ASSIGNMENT".equals(activity.getProperty("_OBJECTNAME"));
	}

	/** An assignment of the resource to work of another project (_OTHERASSIGNMENT). */
	public static boolean isOtherAssignment(IMXActivity activity) {
		return isAssignment(activity) && activity.getBoolean("_OTHERASSIGNMENT");
	}

	public static boolean isHidden(IMXActivity activity) {
		return GanttModelUtil.isHidden(activity);
	}

	/**
	 * The gantt's zoom levels, finest first: hours (the snap interval of the options), days, weeks
	 * and months. The gantt starts at the middle one.
	 */
	public static void addGanttZooms(JSONObject root, ISKDUIInfo skdUIInfo, UIOptions options, Object view, JSONObject gantt) {
		int snap = options.getIntProperty("gantt.view.snap-to-interval-mins", 15);
		JSONArray zooms = new JSONArray();
		zooms.add(zoom("hours1", "m" + snap, "h", "d#dddd MMMM d", "h#HH"));
		zooms.add(zoom("days1", "h", "d", "w#MMMM d", "d#ddd d"));
		zooms.add(zoom("weeks1", "d", "w", "M#MMMM yyyy", "w#MMM d"));
		zooms.add(zoom("months1", "w", "M", "y#yyyy", "M#MMM"));
		root.put("Zoom", zooms);
		gantt.put("GanttZoom", ((JSONObject) zooms.get(zooms.size() / 2)).get("Name"));
	}

	private static JSONObject zoom(String name, String units, String round, String header1, String header2) {
		JSONObject z = new JSONObject();
		z.put("Name", name);
		z.put("GanttUnits", units);
		z.put("GanttChartRound", round);
		z.put("GanttHeader1", header1);
		z.put("GanttHeader2", header2);
		return z;
	}

	/** Puts the user's number separators and day and month names into the layout's Format. */
	public static void updateFormatForLocale(JSONObject format, UserInfo userInfo, ISKDUIInfo skdUIInfo) {
		JSONObject lang = new JSONObject();
		lang.put("Format", format);
		JSONObject layout = new JSONObject();
		layout.put("Lang", lang);
		TreeGridUtil.addCommonLangCFG(layout, userInfo);
	}

	/** The grid keeps to its own class names (SafeCSS). */
	public static void addSafeCSS(WebClientSession session, JSONObject cfg) {
		cfg.put("SafeCSS", 1);
	}

	/** The grid's standard style, unless the layout names one. */
	public static void applyDefaultStyle(JSONObject cfg) {
		if (!cfg.containsKey("Style"))
			cfg.put("Style", "Standard");
	}

	/** The toolbar of the options: shown or not, with the actions of its items as cells. */
	public static void createAndAddToolbar(UIBuilder root, UIOptions options) {
		JSONObject toolbar = root.Toolbar();
		toolbar.put("Visible", options.toolbarVisible ? 1 : 0);
		StringBuilder cells = new StringBuilder();
		for (UIOptions.ToolbarOptions.ToolBarItem item : options.toolbar.items)
			cells.append(cells.length() == 0 ? "" : ",").append(item.action);
		toolbar.put("Cells", cells.toString());
	}
}
