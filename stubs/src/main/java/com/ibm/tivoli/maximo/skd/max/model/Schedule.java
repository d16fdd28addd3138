// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.max.service.DataSpec;
import com.ibm.tivoli.maximo.skd.max.service.Page;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.GanttModelProcessor;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBean;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The large (paged) view of a project: its model, served as pages of JSON rows (Activity) of
 * PAGE_SIZE top-level activities with their children fetched on demand, and the activities and
 * constraints changed since last saved. A row's id is ROW_ID_PREFIX and the activity's own key
 * ("_idx").
 */
public class Schedule extends MXGanttModel {

	public static final String ROW_ID_PREFIX = "SKDA_";
	public static final int PAGE_SIZE = 500;

	/** The pages of rows the grid fetches. */
	public class PagingManager {

		private final Map<IlvActivity, Activity> rows = new HashMap<IlvActivity, Activity>();
		private int pagesFetched;
		private int currentPage = 1;
		private final DataSpec dataSpec = new DataSpec(PAGE_SIZE, this::invalidate);

		/** The rows per page and the sort of the top-level rows; a change makes the pages again. */
		public DataSpec getDataSpec() {
			return dataSpec;
		}

		public void invalidate() {
			pagesFetched = 0;
			rows.clear();
		}

		/** Drops the rows' loaded children lists; the rows stay the same objects. */
		public void clearCachedData() {
			for (Activity row : rows.values())
				row.remove("Items");
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public int getPageCount() {
			return Math.max(1, (getChildActivityCount(getRootActivity()) + dataSpec.getPageSize() - 1) / dataSpec.getPageSize());
		}

		public Page getPage() {
			return getPage(currentPage);
		}

		/** The page (from 1) of top-level rows in the order of the sort; it becomes the current page. */
		public Page getPage(int number) {
			List<IlvActivity> top = new ArrayList<IlvActivity>(getChildActivities(getRootActivity()));
			for (int s = dataSpec.getSorts().size() - 1; s >= 0; s--) {
				Sort sort = dataSpec.getSorts().get(s);
				Comparator<IlvActivity> by = Comparator.comparing(a -> sortKey(a, sort.getColumn()),
						Comparator.nullsLast(Comparator.naturalOrder()));
				top.sort(sort.getOrder() == SortOrder.DESCENDING ? by.reversed() : by);
			}
			int size = dataSpec.getPageSize();
			JSONArray items = new JSONArray();
			for (int i = (number - 1) * size; i >= 0 && i < Math.min(top.size(), number * size); i++)
				items.add(row(top.get(i)));
			currentPage = number;
			pagesFetched++;
			return new Page(number, items);
		}

		/** The rows under the row (null when it is not in the schedule); with all, their children too. */
		public JSONArray getChildren(Activity parent, boolean all) {
			IlvActivity activity = getActivity(parent.getString("_idx"));
			if (activity == null)
				return null;
			JSONArray children = new JSONArray();
			for (IlvActivity child : getChildActivities(activity)) {
				Activity row = row(child);
				if (all && row.getInt("Count") > 0)
					row.put("Items", getChildren(row, true));
				children.add(row);
			}
			return children;
		}

		/**
		 * The row of that id (with or without ROW_ID_PREFIX), made when it is not loaded yet; null
		 * when the schedule has no such activity. The first page is loaded first when no page has
		 * been, as the view opens on it.
		 */
		public Activity getItemById(String id) {
			IlvActivity activity = activity(id);
			return activity == null ? null : row(activity);
		}

		/** The loaded row of that id, or null (the first page is loaded first, as getItemById does). */
		Activity getLoadedItemById(String id) {
			IlvActivity activity = activity(id);
			return activity == null ? null : rows.get(activity);
		}

		private IlvActivity activity(String id) {
			if (id == null)
				return null;
			if (rows.isEmpty())
				getPage(1);
			return getActivity(id.startsWith(ROW_ID_PREFIX) ? id.substring(ROW_ID_PREFIX.length()) : id);
		}

		/**
		 * The activity's row, made when first loaded. A constraint to an activity whose row is
		 * loaded joins the two rows; one to an activity not loaded yet is kept on the row as JSON
		 * (_MISSING_TO_DEPENDENCIES / _MISSING_FROM_DEPENDENCIES: fromActivity, toActivity,
		 * constraintType, LEADLAGHOURS, OPTIMIZE) until the other row is loaded.
		 */
		Activity row(IlvActivity activity) {
			Activity row = rows.get(activity);
			if (row != null)
				return row;
			row = new Activity();
			MXActivity a = (MXActivity) activity;
			for (String property : a.getPropertyNames())
				row.put(property, a.getProperty(property));
			row.setID(ROW_ID_PREFIX + a.getID());
			row.put("_idx", a.getID());
			row.setName(a.getName());
			row.put("name", a.getName());
			IlvActivity parent = getParentActivity(a);
			row.setProperty("_PARENTID", parent == null || parent == getRootActivity() ? null : ROW_ID_PREFIX + parent.getID());
			row.setProperty("startTime", a.getStartTime() == null ? null : a.getStartTime().getTime());
			row.setProperty("endTime", a.getEndTime() == null ? null : a.getEndTime().getTime());
			row.put("Count", getChildActivityCount(a));
			rows.put(activity, row);
			for (Iterator<IlvConstraint> it = constraintIterator(); it.hasNext();) {
				IlvConstraint c = it.next();
				boolean outgoing = c.getFromActivity() == activity;
				if (!outgoing && c.getToActivity() != activity)
					continue;
				Activity other = rows.get(outgoing ? c.getToActivity() : c.getFromActivity());
				JSONObject dep = new JSONObject();
				dep.put("fromActivity", c.getFromActivity().getID());
				dep.put("toActivity", c.getToActivity().getID());
				dep.put("constraintType", c.getType().getName().toUpperCase().replace('-', '_'));
				if (c instanceof IlvGeneralConstraint) {
					dep.put("LEADLAGHOURS", ((IlvGeneralConstraint) c).getProperty("LEADLAGHOURS"));
					dep.put("OPTIMIZE", ((IlvGeneralConstraint) c).getProperty("OPTIMIZE"));
				}
				if (other == null) {
					missing(row, outgoing ? "_MISSING_TO_DEPENDENCIES" : "_MISSING_FROM_DEPENDENCIES").add(dep);
					continue;
				}
				JSONArray left = (JSONArray) other.get(outgoing ? "_MISSING_FROM_DEPENDENCIES" : "_MISSING_TO_DEPENDENCIES");
				if (left != null) {
					left.removeIf(d -> ((JSONObject) d).get("fromActivity").equals(dep.get("fromActivity"))
							&& ((JSONObject) d).get("toActivity").equals(dep.get("toActivity")));
					if (left.isEmpty())
						other.remove(outgoing ? "_MISSING_FROM_DEPENDENCIES" : "_MISSING_TO_DEPENDENCIES");
				}
				Constraint constraint = new Constraint();
				constraint.setType(c.getType());
				constraint.setLeadLagHours((Double) dep.get("LEADLAGHOURS"));
				constraint.setOptimize((Boolean) dep.get("OPTIMIZE"));
				constraint.setFromActivity(outgoing ? row : other);
				constraint.setToActivity(outgoing ? other : row);
				constraint.addConstraintToActivity(null, null);
			}
			return row;
		}

		@SuppressWarnings({ "rawtypes" })
		private Comparable sortKey(IlvActivity activity, String column) {
			Object value = ((MXActivity) activity).getProperty(column);
			return value == null ? null : value instanceof Comparable ? (Comparable) value : value.toString();
		}

		private JSONArray missing(Activity row, String key) {
			JSONArray deps = (JSONArray) row.get(key);
			if (deps == null)
				row.put(key, deps = new JSONArray());
			return deps;
		}
	}

	private final Set<IMXActivity> changedActivities = new LinkedHashSet<IMXActivity>();
	private final List<Constraint> changedConstraints = new ArrayList<Constraint>();
	private final PagingManager pagingManager = new PagingManager();

	public Schedule(String projectId, MXActivity root) {
		super(projectId, root == null ? null : root.getName(), root);
	}

	public PagingManager getPagingManager() {
		return pagingManager;
	}

	private psdi.security.UserInfo currentUserInfo;
	private TableConfig tableConfig;

	/** The user the schedule was loaded for (the system user when none was named). */
	public psdi.security.UserInfo getCurrentUserInfo() {
		try {
			return currentUserInfo != null ? currentUserInfo : MXServer.getMXServer().getSystemUserInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public void setCurrentUserInfo(psdi.security.UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	/**
	 * The grid's columns: name (locked), start and end, then every other property of the
	 * schedule's activities (dates as date and time, others as text), titled by their names.
	 */
	public TableConfig getTableConfig() {
		if (tableConfig == null) {
			TableConfig config = new TableConfig();
			config.addColumn(new Column("name", "Name", 0), true);
			config.addColumn(new Column("startTime", "Start", 4), false);
			config.addColumn(new Column("endTime", "End", 4), false);
			for (Iterator<IlvActivity> it = activityPreorderIterator(); it.hasNext();) {
				IlvActivity a = it.next();
				if (a == getRootActivity() || !(a instanceof MXActivity))
					continue;
				for (String property : ((MXActivity) a).getPropertyNames())
					if (!property.startsWith("_") && config.getColumn(property) == null)
						config.addColumn(new Column(property, property,
								((MXActivity) a).getProperty(property) instanceof Date ? 4 : 0), false);
			}
			tableConfig = config;
		}
		return tableConfig;
	}

	void markChanged(IMXActivity activity) {
		changedActivities.add(activity);
	}

	public int getChangedActivityCount() {
		return changedActivities.size();
	}

	/** The loaded row of the activity of that id (with or without ROW_ID_PREFIX), or null. */
	public IMXActivity getActivityForId(String id) {
		return pagingManager.getLoadedItemById(id);
	}

	/** Takes a changed row's dates and fields into its activity, to be saved. */
	public void mergeChangedActivity(Activity row) {
		MXActivity activity = (MXActivity) getActivity(row.getString("_idx"));
		if (activity == null)
			return;
		activity.setTimeInterval(row.getStartTime(), row.getEndTime());
		for (String property : new String[] { "MXDURATION" })
			if (row.get(property) != null)
				activity.setProperty(property, row.get(property));
		markChanged(activity);
	}

	/** Notes an inserted, changed or removed constraint, to be saved. */
	public void mergeChangedConstraint(Constraint constraint) {
		changedConstraints.add(constraint);
	}

	/** Writes the changed activities to their rows. */
	public void saveChangedActivities() throws MXException, RemoteException {
		GanttModelProcessor writer = new GanttModelProcessor(this,
				new SKDAppServiceBean(MXServer.getMXServer().getSystemUserInfo()));
		for (IMXActivity activity : changedActivities)
			writer.activityChanged(activity, null);
		changedActivities.clear();
		writer.flush();
	}

	/**
	 * Writes the changed constraints to SKDCONSTRAINT (by the activities' own keys) and to the model:
	 * CONSTRAINTINSERTED adds a row, CONSTRAINTCHANGED sets its type, lag and optimize flag,
	 * CONSTRAINTREMOVED deletes it.
	 */
	public void saveChangedConstraints() throws MXException, RemoteException {
		for (Constraint constraint : changedConstraints) {
			String from = key(constraint.getFromActivity()), to = key(constraint.getToActivity());
			String op = (String) constraint.get("OPERATION");
			SKDAppServiceBean.writeConstraint(getProjectId(), from, to, constraint.getTypeForPersistence(),
					(Number) constraint.get("LEADLAGHOURS"), Boolean.TRUE.equals(constraint.get("OPTIMIZE")), op);
			applyToModel(constraint, op, from, to);
		}
		changedConstraints.clear();
		pagingManager.invalidate();
	}

	private static String key(IlvActivity activity) {
		String id = activity.getID();
		return id.startsWith(ROW_ID_PREFIX) ? id.substring(ROW_ID_PREFIX.length()) : id;
	}

	private void applyToModel(Constraint constraint, String op, String from, String to) {
		for (Iterator<IlvConstraint> it = constraintIterator(); it.hasNext();) {
			IlvConstraint c = it.next();
			if (c.getFromActivity().getID().equals(from) && c.getToActivity().getID().equals(to))
				removeConstraint(c);
		}
		IlvActivity fromActivity = getActivity(from), toActivity = getActivity(to);
		if (!"CONSTRAINTREMOVED".equals(op) && fromActivity != null && toActivity != null) {
			IlvGeneralConstraint c = new IlvGeneralConstraint(fromActivity, toActivity, constraint.getType());
			c.setProperty("LEADLAGHOURS", constraint.get("LEADLAGHOURS") == null ? 0d
					: ((Number) constraint.get("LEADLAGHOURS")).doubleValue());
			c.setProperty("OPTIMIZE", constraint.get("OPTIMIZE"));
			addConstraint(c);
		}
	}

	public void setProjectStartEnd(DateRange range) {
		setProjectStartDate(range.getStart());
		setProjectEndDate(range.getEnd());
	}

	/** The project's start: that of the root, else of its earliest activity. */
	public Date getProjectStart() {
		return getProjectStartDate();
	}

	/** The resources of the schedule for the resource views. */
	public class ResourceManager {

		/** The schedule's resources (all of them: each view shows the range's load and availability of every one). */
		public List<IMXResource> getResources(Schedule model, Range<Date> range) {
			List<IMXResource> resources = new ArrayList<IMXResource>();
			collect(model.getRootResource(), resources);
			return resources;
		}

		private void collect(IlvResource parent, List<IMXResource> into) {
			for (int i = 0; parent != null && i < getChildResourceCount(parent); i++) {
				IlvResource r = getChildResource(parent, i);
				if (r instanceof IMXResource)
					into.add((IMXResource) r);
				collect(r, into);
			}
		}
	}

	private final ResourceManager resourceManager = new ResourceManager();
	private Range<Date> currentVisibleRange;
	private java.util.Properties properties;

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public void setCurrentVisibleRange(Range<Date> range) {
		currentVisibleRange = range;
	}

	/** The schedule's properties; unset ones are the platform's (MAXPROPVALUE). */
	public java.util.Properties getProperties() {
		if (properties == null)
			properties = new java.util.Properties(MXServer.getMXServer().getConfig());
		return properties;
	}

	/** The project's shifts by shift number. */
	public Map<String, com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo> getShifts() {
		return getShiftCalendarInfo();
	}

	/** The project's name, else its id. */
	public String getNonEmptyTitleForProject() {
		String name = getProjectName();
		return name == null || name.isEmpty() ? getProjectId() : name;
	}

	/** The project's own start and end. */
	public DateRange getProjectStartEnd() {
		return new DateRange(getProjectStartDate(), getProjectEndDate());
	}

	/** From the earliest start to the latest end of the activities. */
	public DateRange getActualProjectStartEnd() {
		Range<Date> r = getActualStartEnd();
		return new DateRange(r.getStart(), r.getEnd());
	}

	/** The project's dates and its activities' together: the earliest start to the latest end. */
	public DateRange getCalculatedProjectMinMax() {
		DateRange actual = getActualProjectStartEnd(), project = getProjectStartEnd();
		return new DateRange(earlier(actual.getStart(), project.getStart(), true), earlier(actual.getEnd(), project.getEnd(), false));
	}

	/** From the first to the last of the shifts' work periods; the project's dates without any. */
	public DateRange getCalendarStartEnd() {
		List<Date> periods = getMergedWorkPeriods();
		return periods.isEmpty() ? getProjectStartEnd() : new DateRange(periods.get(0), periods.get(periods.size() - 1));
	}

	private static Date earlier(Date a, Date b, boolean earlier) {
		if (a == null || b == null)
			return a == null ? b : a;
		return a.before(b) == earlier ? a : b;
	}

	/**
	 * Takes the grid's configuration: the Visible and Width of its columns (LeftCols, Cols) and its
	 * sort (Cfg.Sort: columns by comma, a leading "-" descending); the pages are made again.
	 */
	public void applyConfigurationChange(JSONObject config) {
		for (String section : new String[] { "LeftCols", "Cols" }) {
			Collection<?> cols = (Collection<?>) config.get(section);
			if (cols == null)
				continue;
			for (Object o : cols) {
				JSONObject col = (JSONObject) o;
				Column column = getTableConfig().getColumn((String) col.get("Name"));
				if (column == null)
					continue;
				if (col.get("Visible") != null)
					column.setVisible(col.get("Visible") instanceof Number ? ((Number) col.get("Visible")).intValue() != 0
							: Boolean.parseBoolean(col.get("Visible").toString()));
				if (col.get("Width") instanceof Number)
					column.setWidth(((Number) col.get("Width")).intValue());
			}
		}
		Object cfg = config.get("Cfg");
		if (cfg instanceof JSONObject && ((JSONObject) cfg).get("Sort") != null) {
			pagingManager.getDataSpec().getSorts().clear();
			for (String s : ((JSONObject) cfg).get("Sort").toString().split(","))
				if (!s.trim().isEmpty())
					pagingManager.getDataSpec().getSorts().add(s.trim().startsWith("-")
							? new Sort(s.trim().substring(1), SortOrder.DESCENDING) : new Sort(s.trim(), SortOrder.ASCENDING));
		}
		pagingManager.getDataSpec().notifyChanged();
	}
}
