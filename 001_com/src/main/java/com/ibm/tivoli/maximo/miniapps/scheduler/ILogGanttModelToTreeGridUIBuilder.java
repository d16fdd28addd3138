/*
 * Builds the JSON layout the tree grid receives for a gantt model. It waits for the model, fills
 * the common configuration, and turns each activity property the view keeps into a column with a
 * header title. It then adds a gantt column driven by startTime and endTime, and the toolbar. The
 * protected hooks (preprocessColumns, isColumnInGrid, addAdditionalColumns, addGanttConfiguration
 * and the constant getters) are called in that fixed order inside getTreeGridUI, so a subclass can
 * reshape the layout without touching the loop. The UIBuilder root is itself the JSONObject that
 * is returned.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.model.IGanttConfigInfo;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXGanttPropertyInfo;

import java.util.List;
import java.util.concurrent.Future;

import psdi.security.UserInfo;
import psdi.webclient.system.session.WebClientSession;

/**
 * The tree grid's layout for a project's model: configuration (Cfg), the columns of the project's
 * activity properties and the view's own, their header, the gantt column and the toolbar.
 */
public class ILogGanttModelToTreeGridUIBuilder {

	protected final UserInfo userInfo;
	protected final ISKDUIInfo skdUIInfo;
	/**
	 * Only the session is read in this class, when the common configuration is added.
	 */
	protected final WebClientSession session;

	public ILogGanttModelToTreeGridUIBuilder(UserInfo userInfo, ISKDUIInfo skdUIInfo, WebClientSession session) {
		this.userInfo = userInfo;
		this.skdUIInfo = skdUIInfo;
		this.session = session;
	}

	public JSONObject getTreeGridUI(Future<MXGanttModel> modelFuture, UIOptions options, BaseTreeGridMiniAppBean bean)
			throws Exception {
		// The cast selects the overload below instead of calling this one again, so both entry
		// points produce the same layout.
		return getTreeGridUI(modelFuture, options, (AbstractTreeGridMiniAppBean) bean);
	}

	/** The same layout for any tree-grid view's bean (the large Gantt's views are not project views). */
	public JSONObject getTreeGridUI(Future<MXGanttModel> modelFuture, UIOptions options, AbstractTreeGridMiniAppBean bean)
			throws Exception {
		// Blocks until the model is ready; a failure while loading comes out of get() as an
		// exception and leaves this method with nothing built.
		MXGanttModel model = modelFuture.get();
		UIBuilder root = new UIBuilder();
		GanttUtil.addCommonCFG(session, root.Cfg(), options, bean);

		IGanttConfigInfo gci = model.getGanttConfigInfo();
		List<IMXGanttPropertyInfo> columns = gci.getActivityPropertyInfoList();
		// The hook gets the same list the loop below walks, so any reordering or removal it makes
		// decides the grid's column order.
		preprocessColumns(options, model, gci, columns);
		JSONArray cols = root.Cols();
		JSONObject header = root.Header();
		for (IMXGanttPropertyInfo pi : columns) {
			if (!isColumnInGrid(pi))
				continue;
			JSONObject col = column(pi, options);
			// Only MXGanttPropertyInfo carries the show-table flag; other implementations always
			// give visible columns. A hidden column is still added, so its values stay in the row.
			if (pi instanceof MXGanttPropertyInfo && !((MXGanttPropertyInfo) pi).isShowTable())
				col.put("Visible", 0);
			cols.add(col);
			header.put(pi.getPropertyName(), pi.getTitle());
		}
		// Extra columns are appended after the property columns and before auto-expand, so they
		// are part of what setAutoExpand sees.
		addAdditionalColumns(cols);
		UIHelper.setAutoExpand(cols, header);

		JSONObject gantt = root.addGantt("G");
		gantt.put("GanttStart", "startTime");
		gantt.put("GanttEnd", "endTime");
		gantt.put("GanttTask", getGanttTask());
		gantt.put("GanttRunMove", getDefaultGanttRunMove());
		gantt.put("GanttRunDataColumns", getRunDataColumns());
		addGanttConfiguration(gantt);

		GanttUtil.createAndAddToolbar(root, options);
		return root;
	}

	/** A grid column of the property: its type from the data type (3 date, 4 date and time). */
	private JSONObject column(IMXGanttPropertyInfo pi, UIOptions options) {
		JSONObject col = new JSONObject();
		col.put("Name", pi.getPropertyName());
		// Data type 3 or 4 gives "Date"; any other value, for example 5, gives "Text".
		col.put("Type", pi.getDataType() == 3 || pi.getDataType() == 4 ? "Date" : "Text");
		col.put("CanEdit", options.canEdit(pi.getPropertyName()) ? 1 : 0);
		return col;
	}

	/** Columns the view adds (none here). */
	public void addAdditionalColumns(JSONArray cols) {
	}

	/** Hidden columns that carry values the grid's scripts read. */
	protected void addInternalColumns(JSONArray cols, List<IMXGanttPropertyInfo> internal) {
		// All three flags are 0, so the user can neither show nor edit these columns. Nothing in
		// this class calls this method.
		for (IMXGanttPropertyInfo pi : internal) {
			JSONObject col = new JSONObject();
			col.put("Name", pi.getPropertyName());
			col.put("Visible", 0);
			col.put("CanHide", 0);
			col.put("CanEdit", 0);
			cols.add(col);
		}
	}

	/** The view may reorder or hide the project's columns before they are laid out. */
	protected void preprocessColumns(UIOptions options, MXGanttModel model, IGanttConfigInfo gci,
			List<IMXGanttPropertyInfo> columns) {
	}

	/** The index of the column of that property, or -1. */
	protected int columnIndexOf(List<IMXGanttPropertyInfo> columns, String property) {
		// Linear scan that returns the first match, so a property listed twice yields its lowest
		// index.
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).getPropertyName().equals(property))
				return i;
		return -1;
	}

	protected boolean isColumnInGrid(IMXGanttPropertyInfo pi) {
		return true;
	}

	protected String getGanttTask() {
		return "Main";
	}

	protected String getDefaultGanttRunMove() {
		return "all";
	}

	/**
	 * The vertical-only and horizontal-only move values are not used by getTreeGridUI, which
	 * always takes the default.
	 */
	protected String getDefaultGanttRunMoveVertOnly() {
		return "vert";
	}

	protected String getDefaultGanttRunMoveHorzOnly() {
		return "horz";
	}

	/**
	 * A comma-separated list of column names passed as-is into GanttRunDataColumns.
	 */
	protected String getRunDataColumns() {
		return "startTime,endTime,,Type,name";
	}

	protected void addGanttConfiguration(JSONObject gantt) {
	}
}
