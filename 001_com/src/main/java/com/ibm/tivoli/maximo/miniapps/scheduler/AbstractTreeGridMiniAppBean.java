/*
 * Shared base of the scheduler's grid beans. It carries the web session and user, resolves texts
 * from the scheduler message group, reads scheduler.properties and runtime files on demand, and
 * caches one UIOptions per project id. Views subclass it and override the hooks (createUIOptions,
 * addMessages, getOptions, the tooltip and context-menu events, async_upload_changes) that return
 * empty results here. The option cache and the properties belong to the bean instance; onReset
 * empties the cache, so the next getUIOptions builds the options again. Tooltips take a template
 * from getApplicationResource and fill it from an activity through ActivityTextResolver.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.ResetListener;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.ActivityTextResolver;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.GanttTextResolver;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.ModelFunction;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.SKDActionInfo;
import com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo;
import com.ibm.tivoli.maximo.skd.model.SKDShiftWorkTime;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.util.Range;
import com.ibm.tivoli.maximo.util.Supplier;
import com.ibm.tivoli.maximo.util.TextReplacement;
import com.ibm.tivoli.maximo.util.buckets.IDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * Base of the scheduler's grid views: a mini-app data bean with the user's session, the
 * scheduler's texts (message group "scheduler"), properties (scheduler.properties beside this
 * class) and runtime files, the grid options per project, and the tooltip templates.
 */
public abstract class AbstractTreeGridMiniAppBean extends DataBean implements HasOptions, ResetListener {

	/**
	 * Message group that label looks keys up in.
	 */
	public static final String SCHEDULER_MSG_GROUP = "scheduler";

	/** A shift's work period (or break) that holds a date. */
	public static class ShiftInfo {
		/**
		 * Filled by getShiftWorkPeriodInfoForDate: start and end bound the period, and both shift
		 * fields come from the one shift calendar that holds the date.
		 */
		public Date start;
		public Date end;
		public SKDShiftWorkTime shiftWorkTime;
		public SKDCalendarInfo calendarInfo;
	}

	/** A histogram bucket: its data set and date range. */
	public static class BucketInfo {
		public IDataSet bucketDataSet;
		public Range<Date> dateRange;
	}

	/**
	 * Keyed by project id; a null id (no current project) is a valid HashMap key. Filled by
	 * getUIOptions and emptied by onReset.
	 */
	private final Map<String, UIOptions> uiOptions = new HashMap<String, UIOptions>();
	/**
	 * Loaded on the first getSchedulerProperties call; an empty Properties is kept when the file
	 * is missing, so the file is not looked for again.
	 */
	private Properties schedulerProperties;
	/**
	 * Made on the first getSerializationHelper call and reused after that.
	 */
	private TreeGridUtil.ITGSerializationHelper serializationHelper;

	public WebClientSession getClientSession() {
		return clientSession;
	}

	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}

	public TimeZone getTimeZone() {
		return getUserInfo().getTimeZone();
	}

	public String getAppName() {
		return app == null ? null : app.getApp();
	}

	/** The scheduler project of the application's current row (none when it can't be read). */
	public String getCurrentProjectId() {
		try {
			MboRemote project = app.getAppBean().getMbo();
			return project == null ? null : project.getString("SKDPROJECTID");
		} catch (MXException | RemoteException e) {
			// Any failure to read the row gives null, which getUIOptions() then uses as the cache
			// key.
			return null;
		}
	}

	/** The text of the key in the scheduler's message group; the key itself when there is none (the platform then answers group#key). */
	public String label(String key) {
		return label(key, key);
	}

	public String label(String key, String dflt) {
		try {
			String text = getMXSession().getMessage(SCHEDULER_MSG_GROUP, key);
			// When it has no text the platform may answer with the key itself or with group#key;
			// both, like null and empty, give dflt. Example: label("gotostart") with no message
			// gives "gotostart".
			return text == null || text.isEmpty() || text.equals(key) || text.equals(SCHEDULER_MSG_GROUP + "#" + key) ? dflt : text;
		} catch (Exception e) {
			return dflt;
		}
	}

	/** scheduler.properties beside this class (read once). */
	public Properties getSchedulerProperties() throws IOException, MXException {
		if (schedulerProperties == null) {
			Properties props = new Properties();
			try (InputStream in = AbstractTreeGridMiniAppBean.class.getResourceAsStream("scheduler.properties")) {
				if (in != null)
					props.load(in);
			}
			schedulerProperties = props;
		}
		return schedulerProperties;
	}

	/**
	 * A runtime file of the scheduler views (path beside this class): through the mini-app
	 * control when the bean has one and it finds it, else from the class path; null when there is none.
	 */
	public String getApplicationResource(String path) {
		// The control's copy wins; the class path is read only when the creator is not a
		// MiniAppControl or the control returns null.
		String resource = creator instanceof MiniAppControl ? ((MiniAppControl) creator).loadMiniAppResource(path) : null;
		if (resource != null)
			return resource;
		// A relative path is resolved against this class's package, e.g. "tooltips/X.ftl" beside
		// the scheduler classes.
		try (InputStream in = AbstractTreeGridMiniAppBean.class.getResourceAsStream(path)) {
			if (in == null)
				return null;
			StringWriter out = new StringWriter();
			// Decoded as UTF-8 in 4096-char chunks until read reports the end.
			Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
			char[] buf = new char[4096];
			for (int n; (n = r.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString();
		} catch (IOException e) {
			// A read failure gives null, just as a missing file does.
			return null;
		}
	}

	/** The tooltip template of that name: tooltips/NAME.ftl, else the text of the key. */
	public String loadTooltip(String name) throws IOException {
		// Example: name "WONUM" reads tooltips/WONUM.ftl and falls back to label("WONUM").
		String tip = getApplicationResource("tooltips/" + name + ".ftl");
		return tip != null ? tip : label(name);
	}

	/** The id the grid saves its layout under: per application and user. */
	public String CfgId(String id) {
		// Example: application A, user U and id 42 give "A_U_42"; without an application the first
		// part is "null".
		return getAppName() + "_" + getUserInfo().getUserName() + "_" + id;
	}

	/** The grid's layout the user last saved (the grid keeps it as a cookie); none here. */
	public String getLastKnownState() {
		return "";
	}

	/** The options of the grid for the project (views add their own). */
	protected UIOptions createUIOptions(String id) throws MXException, IOException {
		// The options start from the scheduler properties; cfgId then ties the grid's saved layout
		// to this application, user and project.
		UIOptions opts = new UIOptions(getSchedulerProperties());
		opts.cfgId = CfgId(id);
		return opts;
	}

	/** The options made for the current project, made once. */
	public UIOptions getUIOptions() throws MXException, IOException {
		return getUIOptions(getCurrentProjectId());
	}

	public UIOptions getUIOptions(String id) throws MXException, IOException {
		// The first call for an id builds and caches the options; later calls return the same
		// object, so changes made to it last until onReset.
		UIOptions opts = uiOptions.get(id);
		if (opts == null)
			uiOptions.put(id, opts = createUIOptions(id));
		return opts;
	}

	public Supplier<UIOptions> uiOptionsSupplier() {
		return new Supplier<UIOptions>() {
			public UIOptions get() {
				// Each get() reads the current project at that moment; the checked failures come
				// out as an IllegalStateException carrying the cause.
				try {
					return getUIOptions();
				} catch (MXException | IOException e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	public Supplier<AbstractTreeGridMiniAppBean> beanSupplier() {
		return Supplier.Factory.forObject(this);
	}

	public TreeGridUtil.ITGSerializationHelper getSerializationHelper() {
		// The supplier calls getUserInfo on each use, so the helper follows the session's current
		// user info rather than a copy taken now.
		if (serializationHelper == null)
			serializationHelper = new MXSerializationHelper(new Supplier<UserInfo>() {
				public UserInfo get() {
					return getUserInfo();
				}
			});
		return serializationHelper;
	}

	/** Whether the platform has the licence; the scheduler's licences are not present here. */
	public boolean isLicensePresent(String license) {
		try {
			// Any platform failure counts as the licence being absent.
			return SKDAppService.isLicensePresent(license);
		} catch (MXException | RemoteException e) {
			return false;
		}
	}

	/** The texts of the grid's messages; views add theirs. */
	protected void addMessages(JSONObject messages) {
	}

	/** The options the mini-app control hands the grid when it opens; views add theirs. */
	public Map<String, ?> getOptions() {
		return new HashMap<String, Object>();
	}

	/** A new query of the application: the options are made again. */
	public void onReset() {
		// Clearing the cache makes the next getUIOptions call rebuild the options for the new
		// project.
		uiOptions.clear();
	}

	/** The toolbar's buttons that move the gantt to today and to the project's start. */
	protected void addGotoToolbarOptions(UIOptions opts) {
		for (String action : new String[] { "GOTOTODAY", "GOTOSTART" }) {
			// The lower-cased action is the message key, e.g. "gototoday".
			UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem(action, label(action.toLowerCase()));
			ti.type = "Button";
		}
	}

	/** The toolbar's zoom buttons the options allow (in, out, to fit, to a week, to the work). */
	protected void addZoomToToolbarOptions(UIOptions opts) {
		// The two arrays pair up by index, so their orders must stay aligned; e.g. zoomToWeek true
		// adds "ZoomWeek".
		boolean[] allowed = { opts.zoomIn, opts.zoomOut, opts.zoomToFit, opts.zoomToWeek, opts.zoomToWork };
		String[] actions = { "ZoomIn", "ZoomOut", "ZoomFit", "ZoomWeek", "ZoomWork" };
		for (int i = 0; i < actions.length; i++)
			if (allowed[i])
				opts.toolbar.addItem(actions[i]);
	}

	/** The tooltip of a row at a date (resource views: shift, break, modified availability); none here. */
	@MXEvent("async_get_tooltip_for_date")
	public DynamicTooltip getTooltipForDate(WebClientSession sess, @MXEventParam("projectid") String projectid,
			@MXEventParam("col") String col, @MXEventParam("id") String id, @MXEventParam("date") long date)
			throws MXException, RemoteException, InterruptedException, ExecutionException {
		return null;
	}

	/** The tooltip of a cell of the view's grid; the views that have one give it. */
	@MXEvent("async_get_tooltip")
	public DynamicTooltip getTooltip(WebClientSession sess, @MXEventParam("projectid") String projectid,
			@MXEventParam("col") String col, @MXEventParam("id") String id)
			throws MXException, RemoteException, InterruptedException, ExecutionException {
		return null;
	}

	/** The "model:" function of the tooltip templates. */
	protected GanttTextResolver.TextFunction getModelFunctionImpl() {
		return ModelFunction.NORMAL_MODEL_FUNCTION;
	}

	/** The tooltip of a cell: the column's template (tooltips/COL.ftl, else the activity's name) over the activity of the row. */
	public DynamicTooltip getTooltip(WebClientSession sess, IMXGanttModel model, String col, String id) throws IOException {
		// The casts expect an MXGanttModel. An id that matches no activity gives no tooltip.
		MXGanttModel m = (MXGanttModel) model;
		MXActivity activity = (MXActivity) GanttUtil.findActivityById(id, m.getRootActivity(), m);
		if (activity == null)
			return null;
		String template = getApplicationResource("tooltips/" + col + ".ftl");
		ActivityTextResolver resolver = new ActivityTextResolver(activity, model, sess.getUserInfo());
		// Subclasses choose how "model:" expressions in the template resolve by overriding
		// getModelFunctionImpl.
		resolver.addFunction(ModelFunction.FUNCTION_NAME, getModelFunctionImpl());
		resolver.setData("name", activity.getName());
		// Without a template the text is "$name", which resolves to the activity name set just
		// above.
		return new DynamicTooltip(TextReplacement.newPrefixDollarTextReplacement(resolver)
				.doReplacements(template == null ? "$name" : template));
	}

	/** The tooltip of a dependency line from one row to another; the views that draw them give it. */
	@MXEvent("async_get_tooltip_cpm")
	public DynamicTooltip getTooltipForCPM(WebClientSession sess, @MXEventParam("projectid") String projectid,
			@MXEventParam("fromid") String fromId, @MXEventParam("toid") String toId)
			throws MXException, RemoteException, InterruptedException, ExecutionException {
		return null;
	}

	/** The context menu of the rows (ids) at a column and value; the views add their items. */
	@MXEvent(value = "async_get_table_context_menu", produces = "text/json")
	public TMenu async_get_table_context_menu(WebClientSession sess, @MXEventParam("projectid") String projectId,
			@MXEventParam("id") String id, @MXEventParam("col") String column, @MXEventParam("value") String value)
			throws Exception {
		// The id parameter may list several rows: "a, b ,c" gives a, b and c, and spaces around
		// the commas are dropped.
		return getContextMenuFor(new TMenu(), sess.getUserInfo(), projectId, column, value, id.split("\\s*,\\s*"));
	}

	protected TMenu getContextMenuFor(TMenu menu, UserInfo userInfo, String projectId, String propName, String propValue,
			String[] ids) throws Exception {
		return menu;
	}

	/** The grid's uploaded changes; the views that take changes apply them, here none is. */
	@MXEvent(value = "async_upload_changes", produces = "text/json")
	public ReplyBuilder async_upload_changes(WebClientSession sess) throws Exception {
		return new ReplyBuilder();
	}

	/** The span of the view's activities; the views of one schedule give it. */
	public Range<Date> getActualStartEnd() {
		return null;
	}

	/** The span of the view's project with its activities; the views of one schedule give it. */
	public Range<Date> getCalculatedProjectMinMax() {
		return null;
	}

	/** The toolbar's choice of how resources are shown (the project's RESOURCEDISPLAY), as the client changes it. */
	protected void addResourceDisplay(UIOptions opts) {
		// The item's value is read from the application's current row; the client calls
		// _changeResourceDisplay with the chosen value.
		UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("RESOURCEDISPLAY", label("resourcedisplay"));
		ti.type = "Enum";
		ti.onChange = "this._changeResourceDisplay(Value)";
		ti.value = app.getAppBean().getString("RESOURCEDISPLAY");
	}

	/** The toolbar's switch that shows and hides the filter row (hidden when the options say so). */
	protected void addFilterToggle(UIOptions opts) {
		UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("FILTERTOGGLE", label("tg_filter_toggle"));
		ti.type = "Button";
		// Switch 1 makes the button a toggle; value 1 starts it pressed when the filter row is
		// shown.
		ti.Switch = 1;
		ti.value = opts.filterVisible ? 1 : 0;
		ti.onCheck = "this._showFilterRow()";
		ti.onUnCheck = "this._hideFilterRow()";
		ti.visible = opts.filterToggleVisible;
	}

	/** The actions by title, in title order. */
	protected HashMap<String, SKDActionInfo> sortSKDAction(HashMap<String, SKDActionInfo> actions, String frame) {
		// A LinkedHashMap keeps the sorted order behind the HashMap return type, so a caller that
		// copies it into a plain HashMap loses that order. Null actions give an empty map.
		LinkedHashMap<String, SKDActionInfo> sorted = new LinkedHashMap<String, SKDActionInfo>();
		if (actions == null)
			return sorted;
		List<SKDActionInfo> list = new ArrayList<SKDActionInfo>(actions.values());
		// A null title sorts as the text "null". Two entries with the same action name keep the
		// first one's position and the later one's value.
		list.sort(Comparator.comparing(a -> String.valueOf(a.getTitle())));
		for (SKDActionInfo a : list)
			sorted.put(a.getActionName(), a);
		return sorted;
	}

	/** The application's description (MAXAPPS), else its name. */
	public String getAppDescForApp(String app, UserInfo userInfo) {
		MboSetRemote apps = null;
		try {
			// Any failure, or no matching row, falls back to the name. The set is closed in
			// finally, and errors while closing are ignored.
			apps = MXServer.getMXServer().getMboSet("MAXAPPS", userInfo);
			SqlFormat sql = new SqlFormat("app = :1");
			sql.setObject(1, "MAXAPPS", "APP", app);
			apps.setWhere(sql.format());
			MboRemote row = apps.getMbo(0);
			return row == null || row.isNull("DESCRIPTION") ? app : row.getString("DESCRIPTION");
		} catch (Exception e) {
			return app;
		} finally {
			if (apps != null)
				try {
					apps.close();
				} catch (Exception e) {
				}
		}
	}

	/** The work period of the project's shifts that holds the date, or null. */
	public ShiftInfo getShiftWorkPeriodInfoForDate(MXResource resource, MXGanttModel model, Date date) {
		// The working periods are read as start, end, start, end… Each pair is half-open: a date
		// equal to a period's end is not in it. A trailing odd date is ignored, and the first
		// shift in the map's order that holds the date wins.
		for (SKDCalendarInfo shift : model.getShiftCalendarInfo().values()) {
			Date[] dates = shift.getWorkingPeriods().toArray(new Date[0]);
			for (int i = 0; i + 1 < dates.length; i += 2)
				if (!date.before(dates[i]) && date.before(dates[i + 1])) {
					ShiftInfo info = new ShiftInfo();
					info.start = dates[i];
					info.end = dates[i + 1];
					// The work time is built from the whole shift calendar, not from the one
					// period.
					info.shiftWorkTime = new SKDShiftWorkTime(shift);
					info.calendarInfo = shift;
					return info;
				}
		}
		return null;
	}

	/** The break that holds the date: breaks are not part of the shifts' work periods here, so none. */
	public ShiftInfo getShiftBreakInfoForDate(MXResource resource, MXGanttModel model, Date date) {
		return null;
	}

	/** The resource's modified availability (an activity of object MODAVAIL it reserves) that holds the date, or null. */
	public IMXActivity getModAvailForDate(MXResource resource, MXGanttModel model, Date date) {
		// Only reservations on this resource are searched. The same half-open test applies, so an
		// availability that ends exactly at the date does not match.
		for (Iterator<IlvReservation> it = model.reservationIterator(resource); it.hasNext();) {
			IlvActivity a = it.next().getActivity();
			if (a instanceof IMXActivity && "MODAVAIL".equals(((IMXActivity) a).getProperty("_OBJECTNAME"))
					&& !date.before(a.getStartTime()) && date.before(a.getEndTime()))
				return (IMXActivity) a;
		}
		return null;
	}
}
