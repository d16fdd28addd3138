/*
 * Extends the grid base with one project's scheduler model, fetched from the SCHEDULER service as
 * a Future. async_upload_changes parses the rows the grid posts and loads the current project's
 * model. Each row then goes through processChange, or processMove when it was reparented. That
 * path finds the activity by id, sets its new interval and sends a copy to the service bean as a
 * change batch of one. Loading the rows and the layout goes through the serializer and the UI
 * builder, with this bean as their context.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.skd.model.ActivityChange;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;

import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

/**
 * Base of the grid views of one scheduler project's model (service "SCHEDULER"): the model, the
 * grid's changes applied to it and handed to the scheduler as change batches, tooltips.
 */
public abstract class BaseTreeGridMiniAppBean extends AbstractTreeGridMiniAppBean {

	/** The options made for the current project (a failure to read it comes as an IOException). */
	@Override
	public UIOptions getUIOptions() throws IOException {
		try {
			// The MXException is wrapped so callers of this class handle IOException only.
			return super.getUIOptions();
		} catch (MXException e) {
			throw new IOException(e);
		}
	}

	/** The options that name the project to load: {"skdprojectid": id}. */
	public JSONObject getProjectOptions(String projectId) {
		JSONObject options = new JSONObject();
		options.put("skdprojectid", projectId);
		return options;
	}

	protected SKDAppServiceRemote getSKDAppService() throws RemoteException, MXException {
		return (SKDAppServiceRemote) getMXSession().lookup("SCHEDULER");
	}

	/** The model of the project the options name (null: the application's current project). */
	public Future<MXGanttModel> loadProject(JSONObject projectOptions) throws RemoteException, MXException {
		// Null options mean the application's current row; options without skdprojectid give a
		// null project id.
		String projectId = projectOptions == null ? getCurrentProjectId() : (String) projectOptions.get("skdprojectid");
		// The looked-up service is cast to the concrete SKDAppService, so any other service class
		// fails here with a ClassCastException.
		return ((com.ibm.tivoli.maximo.skd.service.SKDAppService) getSKDAppService()).getFutureModel(getUserInfo(),
				projectId);
	}

	public SKDUIInfo loadSKDUIInfo() throws MXException, IOException {
		return (SKDUIInfo) getSKDAppService().getSKDUIInfo(getUserInfo(), getAppName());
	}

	public SKDAppServiceBeanRemote getSKDAppServiceBean() throws RemoteException, MXException {
		return getSKDAppService().getSKDAppServiceBean(getUserInfo());
	}

	public SKDAppServiceBeanRemote getSKDAppServiceBean(WebClientSession sess) throws RemoteException, MXException {
		return getSKDAppService().getSKDAppServiceBean(sess.getUserInfo());
	}

	/** Whether the user reads right to left, so lists are joined mirrored. */
	public boolean isGUIMirrored() {
		// The AWT orientation of the user's locale decides it, e.g. an Arabic or Hebrew locale
		// reads right to left.
		return !java.awt.ComponentOrientation.getOrientation(getUserInfo().getLocale()).isLeftToRight();
	}

	/** The search box of the grid's toolbar. */
	protected void addQuickSearch(UIOptions opts) {
		opts.searchVisible = true;
	}

	/** The grid's title: the project's scenario, with its description when asked. */
	protected void setGridTitleInUIOptions(UIOptions opts, boolean withDescription) {
		try {
			String scenario = app.getAppBean().getMbo().getString("SCENARIONAME");
			// Example: scenario S1 with description D gives "S1 D". A failure clears the title,
			// and addCommonCFG then leaves Title out.
			opts.gridTitle = withDescription ? scenario + " " + app.getAppBean().getMbo().getString("DESCRIPTION") : scenario;
		} catch (MXException | RemoteException e) {
			opts.gridTitle = null;
		}
	}

	/** The tooltip of a cell: the column's template (tooltips/COL.ftl, else the activity's name) over the activity. */
	@MXEvent("async_get_tooltip")
	public DynamicTooltip getTooltip(WebClientSession sess, @MXEventParam("projectid") String projectid,
			@MXEventParam("col") String col, @MXEventParam("id") String id)
			throws MXException, RemoteException, InterruptedException, ExecutionException {
		try {
			// get() blocks until the named project's model is loaded. A failure to read the
			// template gives no tooltip.
			return getTooltip(sess, (IMXGanttModel) loadProject(getProjectOptions(projectid)).get(), col, id);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A change the grid sends for a row: the activity of its id takes the new start and end
	 * (grid dates) and the changed fields, and the change is handed to the scheduler.
	 */
	public void processChange(Future<MXGanttModel> model, JSONObject change, WebClientSession sess, ReplyBuilder reply)
			throws Exception {
		MXActivity activity = (MXActivity) GanttUtil.findActivityById((String) change.get("id"),
				model.get().getRootActivity(), model.get());
		// A row whose id matches no activity is skipped and adds nothing to the reply.
		if (activity == null)
			return;
		// The interval is set before addModelChange, so the copy it sends carries the new times.
		processChange(sess, model.get(), reply, change, activity);
		addModelChange(model.get(), change, activity, sess);
	}

	/** A row dropped under another row (its new Parent): here a change like any other. */
	protected void processMove(Future<MXGanttModel> model, JSONObject change, WebClientSession sess, ReplyBuilder reply)
			throws Exception {
		processChange(model, change, sess, reply);
	}

	public void processChange(WebClientSession sess, MXGanttModel model, ReplyBuilder reply, JSONObject change,
			MXActivity activity) throws Exception {
		// Only numeric startTime and endTime fields replace the current ones; a row that changed
		// only its end keeps its start. Grid milliseconds are turned back into dates in the user's
		// zone.
		Date start = activity.getStartTime(), end = activity.getEndTime();
		if (change.get("startTime") instanceof Number)
			start = GanttUtil.fromTreeGridDate(((Number) change.get("startTime")).longValue(), getTimeZone());
		if (change.get("endTime") instanceof Number)
			end = GanttUtil.fromTreeGridDate(((Number) change.get("endTime")).longValue(), getTimeZone());
		activity.setTimeInterval(start, end);
	}

	/** The grid deleted an assignment row: the activity is flagged for deletion. */
	public void markAssignmentDelete(Future<MXGanttModel> model, JSONObject change, MXActivity activity) throws Exception {
		// As a property, the flag travels with the copy that addModelChange sends.
		activity.setProperty("_ASSIGNMENTDELETED", Boolean.TRUE, true);
	}

	public void addModelChange(MXGanttModel model, JSONObject change, MXActivity activity, WebClientSession sess)
			throws RemoteException, Exception {
		addModelChange(model, activity, sess);
	}

	/** Hands a copy of the activity as it is now to the scheduler, as one change of the project. */
	public void addModelChange(MXGanttModel model, MXActivity activity, WebClientSession sess) throws RemoteException, Exception {
		// The copy takes the id, name, interval and each property value as they are now; the live
		// activity goes along as the reference.
		IlvGeneralActivity copy = new IlvGeneralActivity(activity.getID(), activity.getName(), activity.getTimeInterval());
		for (String property : activity.getPropertyNames())
			copy.setProperty(property, activity.getProperty(property));
		ActivityChange change = new ActivityChange();
		change.setActivity(copy);
		change.setActivityRef(activity);
		GanttModelChanges changes = new GanttModelChanges();
		changes.setProjectId(model.getProjectId());
		changes.addActivityChange(change);
		getSKDAppServiceBean(sess).addModelChanges(changes);
	}

	/**
	 * The grid uploads its changed rows (request parameter Data: {"Changes":[{"id":..,..}]}): each
	 * is handed to processChange, which may add to the reply; a row dropped under another row (its
	 * new Parent) to processMove.
	 */
	@MXEvent(value = "async_upload_changes", produces = "text/json")
	public ReplyBuilder async_upload_changes(WebClientSession sess) throws Exception {
		ReplyBuilder reply = new ReplyBuilder();
		String data = sess.getRequest().getParameter("Data");
		if (data == null)
			return reply;
		// Each row loads the current project through loadProject(null) again. A Changes value that
		// is not an array is ignored, and an empty reply comes back, as it does when Data is
		// missing.
		Object changes = JSONObject.parse(data).get("Changes");
		if (changes instanceof com.ibm.json.java.JSONArray)
			for (Object change : (com.ibm.json.java.JSONArray) changes)
				if (((JSONObject) change).get("Parent") != null)
					processMove(loadProject(null), (JSONObject) change, sess, reply);
				else
					processChange(loadProject(null), (JSONObject) change, sess, reply);
		return reply;
	}

	/** The project's rows for the grid, written to the response as they are read from the model. */
	@MXEvent(value = "async_load_gantt_project", produces = "text/json")
	public void loadSchedulerProject(WebClientSession sess) throws Exception {
		// The rows are written straight into the response, so this event returns nothing itself.
		new ILogGanttModelToTreeGridSerializer(this, getSerializationHelper()).serialize(loadProject(null),
				sess.getRequest(), sess.getResponse());
	}

	/** The grid's layout for the project. */
	@MXEvent(value = "async_load_gantt_project_ui", produces = "text/json")
	public JSONObject getLayoutUI(WebClientSession sess, @MXEventParam("appname") String appName,
			@MXEventParam("projectid") String projectId) throws Exception {
		// The layout combines this application's UI info, the current project's model and the
		// options cached under projectId.
		return new ILogGanttModelToTreeGridUIBuilder(sess.getUserInfo(), loadSKDUIInfo(), sess)
				.getTreeGridUI(loadProject(null), getUIOptions(projectId), this);
	}
}
