/*
 * Serves the assignment compare view in the scheduler tree grid. createUIOptions builds a
 * read-only grid that saves no state, with a hidden __midx column that records which model a row
 * came from and a scenario name column. loadCompareData loads two projects through futures. It
 * then lets CompareModelHelper walk both with ResourceAssignmentsModelHelper, and
 * CompareResourceAssignmentsModelTGEmitter streams the merged rows as JSON straight into the HTTP
 * response. getTooltipForDate maps a row's model index back to the left or right project to build
 * a resource hours tooltip.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogGanttModelToResourceTreeGridUIBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewUIHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridColumn;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.Mbo;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class CompareAssignmentsBean extends CompareViewBean {
	
	@Override
	protected UIOptions createUIOptions(String projectId) throws MXException, IOException  {
		UIOptions opts = new UIOptions(getSchedulerProperties());
		// The config ID includes the project ID, so each project gets its own grid configuration.
		opts.cfgId = CfgId("SCHCVWORK_" + projectId);
		// The view is read-only. No expansion, selection, values, filters or search are saved, and
		// a search that reaches the last row continues from the top.
		opts.isSelectionEnabled = false;
		opts.canEdit = false;
		opts.filterVisible = false;
		
		opts.saveExpanded = false;
		opts.saveSelected = false;
		opts.saveValues = false;
		opts.saveFilters = false;
		opts.saveSearch = false;
		opts.wrapSearchAtEnd = true;
		
		opts.export = true;
		
		// Add hidden Internal ID column so we can track which model an ID belongs to
		opts.addColumn(TreeGridColumn.newInternalColumn("__midx"));
		
		// The column title is taken from the metadata of the scenarioname attribute on the app's
		// current record set, so it follows that attribute's configured title.
		String title = ((Mbo)app.getAppBean().getMbo()).getThisMboSet().getMboSetInfo().getMboValueInfo("scenarioname").getTitle();
		opts.addColumn(TreeGridColumn.newVisibleColumn("__scenarioname", title, true));
		
		addQuickSearch(opts);

		UIOptions.ToolbarOptions.ToolBarItem ti = null;
		// Toolbar items appear in the order they are added here. Export is added only when
		// opts.export is set.
		ti = opts.toolbar.addItem("Print");
		// FIXME do we want to support export?
		if (opts.export) {
			ti = opts.toolbar.addItem("Export");
		}

		ti = opts.toolbar.addItem("Columns");

		ti = opts.toolbar.addItem("ExpandAll");
		ti = opts.toolbar.addItem("CollapseAll");
		
		addGotoToolbarOptions(opts);
		addZoomToToolbarOptions(opts);
		addCompareIcons(opts);
		return opts;
	}
	
	/**
	 * @jsXHR(controller=scheduler,action=async_load_project_ui)
	 */
	@MXEvent(value = "async_load_project_ui", produces = "text/json")
	public JSONObject getLayoutUI(WebClientSession sess, @MXEventParam("appname")String appName, @MXEventParam("projectid")String projectId) throws Exception {
		// The project load starts before the builder is created, and the builder receives the
		// future so it can wait for the model itself.
		Future<MXGanttModel> modelFuture = loadProject(getProjectOptions(projectId));
		ILogGanttModelToResourceTreeGridUIBuilder builder = new ILogGanttModelToResourceTreeGridUIBuilder(sess.getUserInfo(), loadSKDUIInfo(), sess);
		return builder.getTreeGridUI(modelFuture, getUIOptions(projectId), this);
	}
	
	@Override
	/**
	 * @jsXHR(controller=scheduler,action=async_load_compare_data)
	 */
	@MXEvent(value = "async_load_compare_data", produces = "text/json")
	public void loadCompareData(WebClientSession sess, @MXEventParam("compare")JSONObject compareJsonData) throws Exception {
		Log.debug("BEGIN COMPARE ASSIGNMENTS load_compare_data: {}", compareJsonData);
		// The request must hold a "compare" array with at least two entries, each with an
		// skdprojectid. Entry 0 becomes the left model and entry 1 the right, and fewer entries
		// throw.
		JSONArray compareItems = (JSONArray)compareJsonData.get("compare");
		
		String mid1 = (String)((JSONObject)compareItems.get(0)).get("skdprojectid");//create compare uses skdprojectid)
		String mid2 = (String)((JSONObject)compareItems.get(1)).get("skdprojectid");
		// Both loads start before either is awaited, so the two projects can load at the same
		// time.
		Future<MXGanttModel> model1 = loadProject(getProjectOptions(mid1));
		Future<MXGanttModel> model2 = loadProject(getProjectOptions(mid2));

		HttpServletResponse resp = sess.getResponse();
		// The content type is set before the writer is obtained, as the servlet API requires for
		// it to apply.
		resp.setContentType("text/json");
		PrintWriter pw = sess.getResponse().getWriter();
		TGJsonWriter jsonWriter = TGGsonStreamWriter.create(pw);
		StreamingDataBuilder builder = new StreamingDataBuilder(jsonWriter, getSerializationHelper());
		// beingBody and endBody bracket all rows, and processModels writes every compare row
		// between them.
		builder.beingBody();
			CompareResourceAssignmentsModelTGEmitter modelWriter
				= new CompareResourceAssignmentsModelTGEmitter(builder, sess.getUserInfo(), getUIOptions());
			CompareModelHelper modelHelper = new CompareModelHelper(model1, model2, modelWriter, new ResourceAssignmentsModelHelper(this));
			modelHelper.processModels();
		builder.endBody();
		// The flush pushes the streamed JSON to the client once the body is closed.
		pw.flush();
		Log.debug("END load_compare_data: {}", compareJsonData);
	}
	
	/**
	 * @jsXHR(controller=scheduler,action=async_get_tooltip_for_date)
	 */
	@Override
	@MXEvent("async_get_tooltip_for_date")
	public DynamicTooltip getTooltipForDate(WebClientSession sess, @MXEventParam("projectid") String projectid, @MXEventParam("col") String col,
			@MXEventParam("id") String id, @MXEventParam("date") long date) throws MXException, RemoteException, InterruptedException, ExecutionException {
		try {
			Date d = TreeGridUtil.toMaximoDate(date);
			Log.debug("Fetching Resource Hours ToolTip for Date: {}, for Row: {}", d, id);
			
			CompareViewBean.CompareID cmpId = new CompareViewBean.CompareID(id);
			// Indexes follow NodeEmitter: 0 is a shared row and 1 a left-only row, both resolved
			// against the left project, while 2 is a right-only row. For example, an ID with model
			// index 2 uses getProjectId(1).
			if (cmpId.modelIndex < 2) {
				//modelIndex is 0 or 1, which is left
				projectid = getProjectId(0);
			} else {
				//this is the compare, use the right side
				projectid = getProjectId(1);
			}
			Future<MXGanttModel> model = loadProject(getProjectOptions(projectid));
			// get() blocks until the project model has loaded.
			return ResourceHoursViewUIHelper.getTooltipForDate(this, model.get(), cmpId.nodeId, d);
		} catch (IOException e) {
			// An IOException is logged and produces a null tooltip rather than an error.
			Log.error("Failed to create Tooltip", e);
			return null;
		}
	}

}
