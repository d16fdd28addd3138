/*
 * Static helpers between the scheduler's gantt model and the tree grid client. They map model ids
 * to grid row ids and back, search activities and resources depth first, and find the neighbouring
 * reservations on a resource. Dates become grid milliseconds, and pieces of the grid's JSON layout
 * (zooms, toolbar, common config, gantt bars, work-period background, info and pager rows,
 * compliance) are built. The layout helpers write straight into the JSONObjects they are given, so
 * one config passes through several of them. Row ids carry Schedule.ROW_ID_PREFIX: getTreeGridID
 * adds it and findActivityById strips it, so the two must stay in step.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.util.Range;
import com.ibm.tivoli.maximo.util.TextReplacement;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.FormatUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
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
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

/** Helpers that join the scheduler's gantt model to the tree grid. */
public class GanttUtil {

	/** Which neighbour on a resource's line is wanted. */
	public enum NodeDirection {
		/**
		 * Used by getRelatedActivity to choose its search rule.
		 */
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
			// Both sides are compared as text, so Integer 5 matches "5"; a null on either side
			// never matches.
			Object v = ((IMXActivity) activity).getProperty(field);
			return v != null && value != null && String.valueOf(v).equals(String.valueOf(value));
		}
	}

	/**
	 * Whether a property goes to the grid: text, numbers, yes/no, dates and durations do; time
	 * intervals, lists, maps and other objects of the model stay on the server.
	 */
	public static boolean isSerializable(String field, Object value) {
		// Only the value's type decides. A Date or an IlvDuration passes; null never does, since
		// instanceof is false for null.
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
		// With prefix P, "123" becomes "P123", "P123" stays as it is, and null stays null.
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
		// A root that is not an activity ends the search. Children are searched in model order,
		// and the first hit returns at once.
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
		// Recurses through the child resources depth first; a null id or root gives null without
		// searching.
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
		// Asks the model directly instead of walking the resource tree.
		return model.getResource(id);
	}

	/**
	 * The activity reserving the same resource that ends last before this one starts (PREVIOUS) or
	 * starts first after it ends (NEXT); null when there is none.
	 */
	public static MXActivity getRelatedActivity(MXGanttModel model, MXActivity activity, IlvResource resource,
			NodeDirection direction) {
		MXActivity related = null;
		// PREVIOUS keeps the latest-ending activity among those ending at or before this one
		// starts; NEXT keeps the earliest-starting one among those starting at or after it ends.
		// Ties keep the first one found. Example: for 10:00–11:00, others ending at 08:00 and
		// 09:30 make PREVIOUS give the 09:30 one.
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
		// Adds the zone's offset at that instant, daylight saving included. Example: 12:00 UTC in
		// a zone at +2h gives the milliseconds of 14:00 UTC, which the grid shows as 14:00.
		return date.getTime() + timeZone.getOffset(date.getTime());
	}

	/** The duration in hours. */
	public static double IlvDurationToDouble(IlvDuration duration, UserInfo userInfo) {
		// Example: 5400000 ms gives 1.5 hours.
		return duration.getMillis() / 3600000D;
	}

	/** Makes the tree grid's id of a node of the model. */
	public static interface IDGenerator {
		String generateId(IlvHierarchyNode node);
	}

	/** The row's id fields of a resource: its id as the generator makes it, and its name. */
	public static void writeIDFields(TGJsonWriter w, IlvResource resource, IDGenerator ids) throws IOException {
		// The id is always written; the name only when it is not null.
		w.name("id").value(ids.generateId(resource));
		if (resource.getName() != null)
			w.name("name").value(resource.getName());
	}

	/** The id of an activity as the grid shows it: its own id. */
	public static final IDGenerator DEFAULT_ID_GENERATOR = new IDGenerator() {
		public String generateId(IlvHierarchyNode node) {
			// Activities use their model id; any other node goes through getID(String). Both forms
			// get the row prefix.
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
		// Accepts a prefixed grid id or a bare model id and compares the bare key with each
		// activity's own id. The null field and value play no part, since matches is overridden.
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
		// Only the first reservation counts; an activity with none gives null.
		Iterator<IlvReservation> it = model.reservationIterator(activity);
		return it.hasNext() ? (MXResource) it.next().getResource() : null;
	}

	/**
	 * Writes a field of a row as TreeGridUtil does (dates in the user's zone, nulls left out);
	 * without a helper the value is written as it is (numbers, yes/no, else text).
	 */
	public static void write(TGJsonWriter w, String name, Object value, TreeGridUtil.ITGSerializationHelper helper)
			throws IOException {
		// With a helper, TreeGridUtil decides everything. Without one, a null value writes nothing
		// at all.
		if (helper != null)
			TreeGridUtil.write(w, name, value, helper);
		else if (value instanceof Number)
			w.name(name).value((Number) value);
		else if (value instanceof Boolean)
			w.name(name).value((Boolean) value);
		else if (value != null)
			w.name(name).value(value.toString());
	}

	/** Writes a field of a change (a JSON object) as write(TGJsonWriter..) does. */
	public static void write(JSONObject change, String name, Object value, TreeGridUtil.ITGSerializationHelper helper)
			throws IOException {
		// The JSON object is written through the same writer interface, so both overloads follow
		// the same rules.
		write(new TGIBMJsonWriter(change), name, value, helper);
	}

	public static long toTreeGridUTCDate(Date date) {
		return TreeGridUtil.toTreeGridUTCDate(date);
	}

	public static Date fromTreeGridDate(long date, TimeZone timeZone) {
		return TreeGridUtil.fromTreeGridDate(date, timeZone);
	}

	public static boolean isWorkorder(IMXActivity activity) {
		// ISTASK separates tasks from their parent work orders; both are WORKORDER objects.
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
		// The snap interval defaults to 15 minutes. With no range there are four zooms, so index
		// 4/2 = 2 starts the gantt at weeks1.
		JSONArray zooms = createZooms(null, options.getIntProperty("gantt.view.snap-to-interval-mins", 15));
		root.put("Zoom", zooms);
		gantt.put("GanttZoom", ((JSONObject) zooms.get(zooms.size() / 2)).get("Name"));
	}

	/**
	 * The zoom levels, finest first: hours (snapping to the interval in minutes), days, weeks and
	 * months; a range of more than a year adds years.
	 */
	public static JSONArray createZooms(Range<Date> range, int snapToGridInterval) {
		JSONArray zooms = new JSONArray();
		// The units join "m" and the interval, e.g. "m15"; each header is a unit, "#", then a date
		// format.
		zooms.add(zoom("hours1", "m" + snapToGridInterval, "h", "d#dddd MMMM d", "h#HH"));
		zooms.add(zoom("days1", "h", "d", "w#MMMM d", "d#ddd d"));
		zooms.add(zoom("weeks1", "d", "w", "M#MMMM yyyy", "w#MMM d"));
		zooms.add(zoom("months1", "w", "M", "y#yyyy", "M#MMM"));
		// Example: a 400-day range adds years1; exactly 366 days does not.
		if (range != null && range.getStart() != null && range.getEnd() != null
				&& range.getEnd().getTime() - range.getStart().getTime() > 366L * 24 * 3600000)
			zooms.add(zoom("years1", "M", "y", "y#yyyy", "M#MMM"));
		return zooms;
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
		// The format is placed under Lang.Format so TreeGridUtil.addCommonLangCFG finds it there.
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
		// A Style the layout already has is kept.
		if (!cfg.containsKey("Style"))
			cfg.put("Style", "Standard");
	}

	/** The toolbar of the options: shown or not, with the actions of its items as cells. */
	public static void createAndAddToolbar(UIBuilder root, UIOptions options) {
		addToolbarIcons(root.Toolbar(), options);
	}

	/** The column may be moved only within its section. */
	public static void ColMoveInSectionOnly(JSONObject col) {
		col.put("CanMove", 1);
	}

	/**
	 * The toolbar of the options: shown or not, its items as cells, each with what it sets (type,
	 * tip, icon, click and check actions, switch, value, width and height, hidden ones).
	 */
	public static void addToolbarIcons(JSONObject toolbar, UIOptions options) {
		// Cells lists the actions comma-joined in item order, e.g. "GOTOTODAY,GOTOSTART,ZoomIn".
		// Each setting goes under the action name plus a suffix, e.g. GOTOTODAYType=Button. Null
		// settings and zero sizes and Switch are left out, Visible 0 appears only for hidden
		// items, and the value goes under the bare action name.
		toolbar.put("Visible", options.toolbarVisible ? 1 : 0);
		StringBuilder cells = new StringBuilder();
		for (UIOptions.ToolbarOptions.ToolBarItem item : options.toolbar.items) {
			String a = item.action;
			cells.append(cells.length() == 0 ? "" : ",").append(a);
			putIf(toolbar, a + "Type", item.type);
			putIf(toolbar, a + "Tip", item.tooltip);
			putIf(toolbar, a + "Icon", item.icon);
			putIf(toolbar, a + "IconChecked", item.iconChecked);
			putIf(toolbar, a + "OnClick", item.onclick);
			putIf(toolbar, a + "OnCheck", item.onCheck);
			putIf(toolbar, a + "OnUnCheck", item.onUnCheck);
			putIf(toolbar, a + "OnChange", item.onChange);
			putIf(toolbar, a + "Enum", item.Enum);
			putIf(toolbar, a + "EnumKeys", item.EnumKeys);
			putIf(toolbar, a, item.value);
			if (item.Switch != 0)
				toolbar.put(a + "Switch", item.Switch);
			if (item.width != 0)
				toolbar.put(a + "Width", item.width);
			if (item.Height != 0)
				toolbar.put(a + "Height", item.Height);
			if (!item.visible)
				toolbar.put(a + "Visible", 0);
			// Extra props are written last, so one can replace a key written above.
			for (java.util.Map.Entry<String, String> p : item.props.entrySet())
				toolbar.put(a + p.getKey(), p.getValue());
		}
		toolbar.put("Cells", cells.toString());
	}

	private static void putIf(JSONObject o, String key, Object value) {
		if (value != null)
			o.put(key, value);
	}

	/** The grid's configuration of the options: its id, main column, sort, selecting, editing, title, saved state and language. */
	public static void addCommonCFG(WebClientSession session, JSONObject cfg, UIOptions options, AbstractTreeGridMiniAppBean bean)
			throws IOException, MXException {
		// The id ties the saved layout to the cfgId built from application, user and project.
		cfg.put("id", options.cfgId);
		cfg.put("MainCol", options.groupCol);
		if (options.defaultSort != null)
			cfg.put("Sort", options.defaultSort);
		cfg.put("Selecting", options.isSelectionEnabled ? 1 : 0);
		cfg.put("Editing", options.canEdit ? 1 : 0);
		cfg.put("MaxSort", options.maxSortColumns);
		if (options.gridTitle != null)
			cfg.put("Title", options.gridTitle);
		UIHelper.updateSync(options, cfg, bean);
		TreeGridUtil.addCommonLangCFG(cfg, session.getUserInfo());
	}

	/** The gantt's bars from the start and end columns, hovering and hiding as the options say. */
	public static void addCommonGantt(JSONObject gantt, UIOptions options) {
		gantt.put("GanttStart", "startTime");
		gantt.put("GanttEnd", "endTime");
		gantt.put("GanttTask", "Main");
		// Hovering is 2 when the options allow it, else 0.
		gantt.put("GanttHover", options.perf.ganttHover ? 2 : 0);
		gantt.put("CanHide", options.ganttCanHide ? 1 : 0);
	}

	/** The gantt's chart spans the project with its activities (in the user's zone). */
	public static void addCommonGanttStartEnd(JSONObject gantt, Schedule schedule, TimeZone timeZone) {
		Range<Date> range = schedule.getCalculatedProjectMinMax();
		// Each bound is set only when known and is written in the user's zone, as toTreeGridDate
		// gives it.
		if (range.getStart() != null)
			gantt.put("GanttChartMinStart", toTreeGridDate(range.getStart(), timeZone));
		if (range.getEnd() != null)
			gantt.put("GanttChartMaxEnd", toTreeGridDate(range.getEnd(), timeZone));
	}

	/** The column of the bars' percent complete: that of the project's type (none without one). */
	public static String getGanttComplete(Schedule schedule) {
		switch (schedule.getPercentCompleteType()) {
		case TASK:
			return "PCTASKCOMP";
		case PHYSICAL:
			return "PCPHYS";
		case ACTUAL:
			return "PCACTHRS";
		default:
			// Any other type gives the empty string rather than a column name.
			return "";
		}
	}

	/** The shifts' work periods as the gantt's background, in the colour of gantt.workperiod.color (white). */
	public static void addWorkPeriodInfo(JSONObject gantt, Schedule schedule, Properties props, Map<String, SKDCalendarInfo> shifts) {
		// Each work period becomes "start~end" with the colour appended and ";" after it. A
		// trailing odd date is ignored, and with no periods the GanttBackground key is left out.
		String color = props.getProperty("gantt.workperiod.color", "#FFFFFF");
		StringBuilder background = new StringBuilder();
		for (SKDCalendarInfo shift : shifts.values()) {
			Date[] dates = shift.getWorkingPeriods().toArray(new Date[0]);
			for (int i = 0; i + 1 < dates.length; i += 2)
				background.append(toTreeGridUTCDate(dates[i])).append('~').append(toTreeGridUTCDate(dates[i + 1])).append(color).append(';');
		}
		if (background.length() > 0)
			gantt.put("GanttBackground", background.toString());
	}

	/**
	 * The info row's text: the options' template with {{start}}, {{end}} (the activities' span),
	 * {{rows}} (activities), {{pages}}, {{pagesize}} and {{pc:percentcomplete,TEXT}} (TEXT with [pc]
	 * the project's percent complete, nothing without one).
	 */
	public static String getInfoRowText(Schedule schedule, UIOptions options) {
		UserInfo userInfo = schedule.getCurrentUserInfo();
		Range<Date> span = schedule.getActualProjectStartEnd();
		Integer pc = schedule.getProjectPercentComplete(schedule.getPercentCompleteType());
		// Example: "{{pc:percentcomplete,Done [pc]%}}" with a percent complete of 40 gives "Done
		// 40%"; "{{rows}}" counts the whole activity tree each time it appears.
		return TextReplacement.newMustacheTextReplacement(expr -> {
			switch (expr) {
			case "start":
				return span.getStart() == null ? "" : FormatUtil.formatDateTime(span.getStart(), userInfo);
			case "end":
				return span.getEnd() == null ? "" : FormatUtil.formatDateTime(span.getEnd(), userInfo);
			case "rows":
				return String.valueOf(countActivities(schedule, schedule.getRootActivity()));
			case "pages":
				return String.valueOf(schedule.getPagingManager().getPageCount());
			case "pagesize":
				return String.valueOf(schedule.getPagingManager().getDataSpec().getPageSize());
			default:
				if (expr.startsWith("pc:percentcomplete,"))
					return pc == null ? "" : expr.substring(expr.indexOf(',') + 1).replace("[pc]", String.valueOf(pc));
				return null;
			}
		}).doReplacements(options.infoRowTextTemplate);
	}

	/**
	 * Counts every descendant but not the parent: a parent with two children, one of them with
	 * three children, gives 5.
	 */
	private static int countActivities(MXGanttModel model, IlvActivity parent) {
		int n = 0;
		for (IlvActivity child : model.getChildActivities(parent))
			n += 1 + countActivities(model, child);
		return n;
	}

	/** The info row (its text; shown when the options enable it) and the pager row, as solid rows of the grid. */
	public static void buildInfoRow(UIBuilder ui, Schedule schedule, UIOptions options) {
		JSONObject info = ui.getSolid("INFO");
		info.put("Kind", "Space");
		info.put("Cells", "INFO");
		info.put("INFOType", "Html");
		info.put("INFO", getInfoRowText(schedule, options));
		// Only the INFO row depends on the options; the pager row is always built.
		info.put("Visible", options.infoRowEnbled ? 1 : 0);
		JSONObject pager = ui.getSolid("PAGER");
		pager.put("Kind", "Space");
		pager.put("Cells", "PAGER");
		pager.put("PAGERType", "Pager");
	}

	/**
	 * Whether the activity keeps to its target finish (TARGCOMPDATE): COMPLIANT 1 when it ends by
	 * then, 0 when after; nothing without a target.
	 */
	public static void addComplianceDetails(TGJsonWriter w, IMXGanttModel model, IMXActivity activity,
			AbstractTreeGridMiniAppBean bean, TreeGridUtil.ITGSerializationHelper helper) throws IOException {
		// TARGCOMPDATE may come as epoch milliseconds or as a Date. An end exactly at the target
		// counts as compliant: end 17:00 with target 17:00 gives 1, end 17:01 gives 0. The value
		// is written without a helper, as a plain number.
		Object target = activity.getProperty("TARGCOMPDATE");
		Date end = activity.getEndTime();
		if (target instanceof Number)
			target = new Date(((Number) target).longValue());
		if (target instanceof Date && end != null)
			write(w, "COMPLIANT", end.after((Date) target) ? 0 : 1, null);
	}
}
