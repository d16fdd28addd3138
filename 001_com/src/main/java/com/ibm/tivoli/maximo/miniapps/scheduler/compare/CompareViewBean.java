/*
 * Backs a read-only tree-grid view that compares two scheduling projects, which are held as
 * compare items on the owning SKDProjectAppBean. loadCompareUI builds the grid layout from the
 * first project's model. loadCompareData requests both projects and streams their row-by-row
 * comparison as JSON through CompareModelHelper and CompareModelTGEmitter. Tree-grid row ids carry
 * a model-index suffix that CompareID parses, and getTooltip and getModelFunctionImpl use it to
 * choose the project they read. The helpers here treat compare items as present only when there
 * are exactly two.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogGanttModelToTreeGridUIBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.MXSerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.GanttTextResolver;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.ModelFunction;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridColumn;
import com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.Mbo;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.session.WebClientSession;

public class CompareViewBean extends BaseTreeGridMiniAppBean {

	/**
	 * Internal column that the toolbar buttons search with the expression __midx>=1, so rows whose
	 * value is 1 or more are the ones filtered to or found as changes.
	 */
	public static final String COL_MODEL_INDEX = "__midx";
	public static final String COL_SCENARIO_NAME = "__scenarioname";
	private static final String COMPARE_TAB_ID = "viewercompareng";

	// tree grid ids carry the model index as suffix, e.g.: <nodeId>.0 or <nodeId>.1
	public static class CompareID {
		public int modelIndex;
		public String nodeId;
		public String treegridNodeId;

		/**
		 * Splits an id such as "WO100.1" into modelIndex 1 and nodeId "WO100". Only the suffixes
		 * .0, .1 and .2 are recognised. Any other id keeps modelIndex 0 and leaves nodeId null,
		 * and a null id leaves every field at its default.
		 */
		public CompareID(String id) {
			if (id == null) {
				return;
			}
			treegridNodeId = id;
			modelIndex = 0;
			if (id.endsWith(".0") || id.endsWith(".1") || id.endsWith(".2")) {
				// lastIndexOf keeps earlier dots in the node id, so "A.B.2" gives nodeId "A.B" and
				// index 2.
				int pos = id.lastIndexOf('.');
				modelIndex = Integer.parseInt(id.substring(pos + 1));
				nodeId = id.substring(0, pos);
			}
		}
	}

	/**
	 * Set by getTooltip and read by getModelFunctionImpl, so the text function depends on the most
	 * recent tooltip request; onReset clears it.
	 */
	protected String currentTooltipActivityId = null;
	protected ModelFunction modelFunction = null;

	/* Opens the scenario selection dialog when the compare tab is active */
	public int COMPARE() {
		// Returns 1 whether or not the dialog was shown, so calling this from another tab does
		// nothing visible.
		TabGroup maintab = (TabGroup) app.getApplicationPage().getControlInstance("maintabs");
		if (maintab.getCurrentTab().getId().equals(COMPARE_TAB_ID)) {
			RequestHandler.showDialog(this.sessionContext, "selectcomparescenarios");
		}
		return 1;
	}

	@Override
	protected UIOptions createUIOptions(String id) throws MXException, IOException {

		UIOptions opts = new UIOptions(this.getSchedulerProperties());
		// The config id is built from the caller's id with a fixed prefix, so each id gets its own
		// saved grid configuration.
		opts.cfgId = CfgId("SCHCVWORK_" + id);
		opts.isSelectionEnabled = false;
		opts.canEdit = false;
		opts.filterVisible = false;

		// do not inherit the state of the source tree
		opts.saveExpanded = false;
		opts.saveSelected = false;
		opts.saveValues = false;
		opts.saveFilters = false;
		opts.saveSearch = false;
		opts.wrapSearchAtEnd = true;

		opts.defaultSort = "WONUM,TASKID";

		// columns in use for compare
		opts.addColumn(TreeGridColumn.newInternalColumn(COL_MODEL_INDEX));
		// The header is taken from the scenarioname attribute metadata of the app bean's MBO set,
		// so it matches that attribute's title.
		String title = ((Mbo) this.app.getAppBean().getMbo()).getThisMboSet().getMboSetInfo().getMboValueInfo("scenarioname").getTitle(); // $NON-NLS-1$
		opts.addColumn(TreeGridColumn.newVisibleColumn(COL_SCENARIO_NAME, title, true));

		addQuickSearch(opts);

		// generic toolbar items for compare work view
		UIOptions.ToolbarOptions.ToolBarItem ti = null;

		ti = opts.toolbar.addItem("Print");
		ti = opts.toolbar.addItem("Columns");
		ti = opts.toolbar.addItem("ExpandAll");
		ti = opts.toolbar.addItem("CollapseAll");

		// add generic goto toolbar options
		addGotoToolbarOptions(opts);
		addZoomToToolbarOptions(opts);

		// add compare-specific icons to the toolbar
		addCompareIcons(opts);

		return opts;
	}

	protected void addCompareIcons(UIOptions opts) {
		UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("ONLYCHANGES");
		// add toggle for only changes (filter or not)
		ti.type = "Button";
		// Checking the toggle filters to rows whose model index is at least 1, and unchecking
		// clears the search expression and the filter.
		ti.onCheck = "Grid.SearchExpression='__midx>=1';Grid.DoSearch('Filter');";
		ti.onUnCheck = "Grid.SearchExpression='';Grid.DoSearch('Clear');";
		ti.tooltip = label("skdcompare_toggle_filter");
		ti.icon = "miniapps/scheduler/tb_filterModified_off.png";
		ti.iconChecked = "miniapps/scheduler/tb_filterModified_on.png";
		// Evaluates to 1 whenever a search expression is set, which ties the toggle's checked
		// state to the grid's current search.
		ti.gridFormula = "(Grid.SearchExpression&&Grid.SearchExpression!='')?1:0";
		ti.Height = 28;
		ti.width = 30;
		ti.Switch = 1;

		// add 'next change' icon
		ti = opts.toolbar.addItem("NEXTDIFF");
		ti.type = "Button";
		// Uses the same expression as the filter toggle, but with the 'Find' action instead of
		// 'Filter'.
		ti.onclick = "Grid.SearchExpression='__midx>=1';Grid.DoSearch('Find');";
		ti.tooltip = label("skdcompare_next_change");
		ti.icon = "miniapps/scheduler/tb_nextChangeDown.png";
		ti.Height = 28;
		ti.width = 30;
	}

	/** The compare work view allows no changes */
	@Override
	public void processChange(Future<MXGanttModel> model, JSONObject change, WebClientSession sess, ReplyBuilder reply)
			throws Exception {
		// nothing
	}

	@MXEvent(value = "async_load_compare_data", produces = "text/json")
	public void loadCompareData(WebClientSession sess, @MXEventParam("compare") JSONObject compareJsonData) throws Exception {

		Log.debug("BEGIN COMPARE WORK VIEW load_compare_data: {}", new Object[] { compareJsonData });

		// Only the first two entries are read. With fewer than two, get(1) throws an
		// IndexOutOfBoundsException, and any further entries are ignored.
		JSONArray compareItems = (JSONArray) compareJsonData.get("compare");
		// For now, just compare two
		String mid1 = (String) ((JSONObject) compareItems.get(0)).get("skdprojectid");
		String mid2 = (String) ((JSONObject) compareItems.get(1)).get("skdprojectid");

		// Start loading them (asynch)
		Future<MXGanttModel> model1 = loadProject(getProjectOptions(mid1));
		Future<MXGanttModel> model2 = loadProject(getProjectOptions(mid2));

		HttpServletResponse resp = sess.getResponse();
		resp.setContentType("text/json");

		// No content length is set here, unlike loadCompareUI, because the body is written while
		// the comparison runs.
		PrintWriter pw = sess.getResponse().getWriter();
		TGJsonWriter jsonWriter = TGGsonStreamWriter.create(pw);
		StreamingDataBuilder builder = new StreamingDataBuilder(jsonWriter, new MXSerializationHelper(sess.getUserInfo()));

		// beingBody must come before processModels and endBody after it, so that the emitted rows
		// sit inside the body; pw.flush then pushes out what remains buffered.
		builder.beingBody();

		// Kick off the streaming ilog model compare/comparison
		//    Output will be generated streaming style
		CompareModelTGEmitter modelWriter = new CompareModelTGEmitter(builder);
		CompareModelHelper modelHelper = new CompareModelHelper(model1, model2, modelWriter, ActivityModelHelper.INSTANCE);
		modelHelper.processModels();

		// flush
		builder.endBody();
		pw.flush();

		Log.debug("END load_compare_data: {}", new Object[] { compareJsonData });
	}

	@MXEvent(value = "async_load_compare_ui", produces = "text/json")
	public void loadCompareUI(WebClientSession sess, @MXEventParam("appname") String appName,
			@MXEventParam("compare") JSONObject compareJsonData) throws Exception {

		Log.debug("BEGIN load_compare_ui: {}", new Object[] { compareJsonData });

		JSONArray compareItems = (JSONArray) compareJsonData.get("compare");
		// For now, just get the base model, which is the first in the list of compare items
		JSONObject firstObject = (JSONObject) compareItems.get(0);
		// The layout comes from the first project only, and the same project id is used to fetch
		// the UI options.
		Future<MXGanttModel> modelFuture = loadProject(getProjectOptions((String) firstObject.get("skdprojectid")));

		ILogGanttModelToTreeGridUIBuilder builder = new ILogGanttModelToTreeGridUIBuilder(sess.getUserInfo(), this.loadSKDUIInfo(), sess);
		JSONObject reply = builder.getTreeGridUI(modelFuture, this.getUIOptions((String) firstObject.get("skdprojectid")), this);

		// The reply is serialized in full first so that its byte length in the response's
		// character encoding can be sent as the Content-Length.
		String data = reply.serialize(true);

		HttpServletResponse resp = sess.getResponse();
		resp.setContentType("text/json");
		resp.setContentLength(data.getBytes(resp.getCharacterEncoding()).length);
		Writer writer = sess.getResponse().getWriter();
		writer.write(data);
		writer.flush();

		Log.debug("END load_compare_ui: {}", new Object[] { compareJsonData });
	}

	@Override
	public void onReset() {
		super.onReset();
		currentTooltipActivityId = null;
		modelFunction = null;
		// A failure while clearing the compare items is swallowed, so the reset still completes.
		if (hasCompareItems())
			try {
				getCompareItems().clear();
			} catch (Throwable t) {
				// ignored
			}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, ?> getOptions() {
		// Adds to the map returned by the superclass, and includes the compare items only when
		// exactly two are present.
		Map<String, Object> opts = (Map<String, Object>) super.getOptions();
		if (hasCompareItems())
			opts.put("compare", getCompareItems());
		return opts;
	}

	// externally used by the compare model functions
	String getProjectId(int modelId) {
		if (!hasCompareItems()) {
			return null;
		}
		return (String) ((JSONObject) getCompareItems().get(modelId)).get("skdprojectid");
	}

	String getScenarioName(int modelId) {
		if (!hasCompareItems()) {
			return null;
		}
		return (String) ((JSONObject) getCompareItems().get(modelId)).get("scenarioname");
	}

	/**
	 * returns a tooltip for a given column/activity of one of the compared models. The model index suffix of the id
	 * selects the project the tooltip is generated from.
	 */
	@Override
	@MXEvent("async_get_tooltip")
	public DynamicTooltip getTooltip(WebClientSession sess, @MXEventParam("projectid") String projectid, @MXEventParam("col") String col,
			@MXEventParam("id") String id) throws MXException, RemoteException, InterruptedException, ExecutionException {
		try {
			if (id == null) {
				return null;
			}
			currentTooltipActivityId = id;
			CompareID cmpId = new CompareID(id);
			// Suffixes .0 and .1 both map to the first project, and only .2 maps to the second.
			// For example, "WO1.1" reads project 0 and "WO1.2" reads project 1. An id without a
			// suffix reads project 0 with a null node id.
			if( cmpId.modelIndex<2 ) {
				projectid = getProjectId( 0 );
			} else {
				projectid = getProjectId( 1 );
			}
			// get() blocks until the project model is loaded. An IOException is logged and null is
			// returned.
			return getTooltip(sess, (IMXGanttModel) loadProject(getProjectOptions(projectid)).get(), col, cmpId.nodeId);
		} catch (IOException e) {
			Log.error("Failed to create Tooltip", e);
		}
		return null;
	}

	// to be used in the compare model functions.
	MXGanttModel model(int modelIndex) {
		try {
			// Blocks on the load. A failure prints its stack trace and returns null, and callers
			// then dereference that null.
			return loadProject( getProjectOptions( getProjectId( modelIndex) ) ).get();
		} catch (RemoteException | InterruptedException | ExecutionException | MXException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected GanttTextResolver.TextFunction getModelFunctionImpl() {
		// ids ending in ".0" get both scenario names as suffix
		return (currentTooltipActivityId == null)
				? ModelFunction.COMPARE_MODEL_FUNCTION
						: (currentTooltipActivityId.endsWith( ".0" ))
						? new ModelFunction(true, BidiUtils.join(isGUIMirrored(), ",", new String[]{model( 0 ).getScenarioName(),model( 1 ).getScenarioName()}))
				: ModelFunction.COMPARE_MODEL_FUNCTION;
	}

	// utils
	JSONArray getCompareItems() {
		// The cast requires the app bean to be an SKDProjectAppBean, so callers first check
		// hasCompareItems.
		return ((SKDProjectAppBean) this.app.getAppBean()).getCompareItems();
	}

	boolean hasCompareItems() {
		// Returns false when there is no app, no app bean, or an app bean of another type;
		// otherwise it requires exactly two compare items.
		if ((this.app == null) || (this.app.getAppBean() == null) || !(this.app.getAppBean() instanceof SKDProjectAppBean)) {
			return false;
		}
		return getCompareItems().size() == 2;
	}

}
