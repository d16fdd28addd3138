/*
 * Answers the paged Gantt's client events for one schedule. The layout goes through the
 * UISerializer and the rows through the ModelSerializer; both share one MaxSerializationHelper and
 * take this bean's options through suppliers. The grid first receives the pages as root rows, then
 * asks for a page's rows or a row's children by id through loadPage. Dependency checks and the
 * Excel export read the same schedule.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.export.MaxExcelExport;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;

import javax.servlet.http.HttpServletResponse;

import psdi.webclient.system.session.WebClientSession;

/**
 * The large paged Gantt of a schedule: its layout (max/max.ui.json with the schedule's columns),
 * its pages of top-level rows, the rows of a page or the children of a row as the grid asks
 * for them, whether a dependency may be drawn, and the export of its activities to Excel.
 */
public class SchedulerMaxWorkView extends BaseLargeGanttView {

	/**
	 * Shared by the layout and row serializers, and created in the constructor with this view.
	 */
	MaxSerializationHelper helper;
	UISerializer ui;
	ModelSerializer modelSerializer;

	public SchedulerMaxWorkView() {
		super();
		helper = new MaxSerializationHelper(this);
		ui = new UISerializer(uiOptionsSupplier(), beanSupplier());
		modelSerializer = new ModelSerializer(uiOptionsSupplier(), helper);
	}

	@MXEvent(value = "async_load_gantt_project_ui", produces = "text/json")
	public JSONObject getLayoutUI(WebClientSession sess, @MXEventParam("appname") String appName,
			@MXEventParam("projectid") String projectId) throws Exception {
		// The layout comes from the schedule alone; appname and projectid are not read here.
		return ui.buildUI(getSchedule(), helper);
	}

	/** The schedule's pages (one row each, "Page N") with the info row. */
	@MXEvent(value = "async_load_gantt_project", produces = "text/json")
	public JSONObject loadSchedulerProject(WebClientSession sess) throws Exception {
		return modelSerializer.serializeRootPages(getSchedule());
	}

	/**
	 * The rows the grid asks for (Data: {"Body":[{"id":..}]}): a page's rows when the id is a page
	 * number, else the children of the row of that id.
	 */
	@MXEvent(value = "async_load_gantt_page", produces = "text/json")
	public JSONObject loadPage(WebClientSession sess, @MXEventParam("Data") JSONObject data) throws Exception {
		JSONArray body = data == null ? null : (JSONArray) data.get("Body");
		// A missing Data, a missing or empty Body, or a first entry without an id all end in the
		// error reply below. Only the first entry of Body is read.
		Object id = body == null || body.isEmpty() ? null : ((JSONObject) body.get(0)).get("id");
		if (id == null)
			return ReplyBuilder.newErrorReply("No page or row asked for");
		String key = id.toString();
		// An id of digits only is a page number, so "3" serves page 3. Any other id, such as a row
		// key, serves that row's children.
		if (key.matches("\\d+"))
			return modelSerializer.serializePage(getSchedule(), Integer.parseInt(key));
		return modelSerializer.serializeChildren(getSchedule(), key);
	}

	/**
	 * Whether a dependency may be drawn from one row to the other (fromid, toid): {"valid": true or
	 * false} by the rules of LargeGanttUtil.isValid.
	 */
	@MXEvent(value = "async_validate_dependency", produces = "text/json")
	public JSONObject validateDependency(WebClientSession sess, @MXEventParam("fromid") String fromId,
			@MXEventParam("toid") String toId) throws Exception {
		Schedule schedule = getSchedule();
		JSONObject reply = new JSONObject();
		// Both ids are looked up in the schedule's paging manager, and the items, not the ids, go
		// to the check.
		reply.put("valid", LargeGanttUtil.isValid(schedule.getPagingManager().getItemById(fromId),
				schedule.getPagingManager().getItemById(toId), sess.getUserInfo()));
		return reply;
	}

	/**
	 * The schedule's activities as an Excel workbook (.xlsx) written to the browser, with the
	 * columns the grid shows (Data: the grid's configuration: LeftCols and Cols with Name and
	 * Visible, Cfg.Sort).
	 */
	@MXEvent("async_export_excel")
	public void exportExcel(WebClientSession sess, @MXEventParam("Data") JSONObject config) throws Exception {
		Schedule schedule = getSchedule();
		HttpServletResponse resp = sess.getResponse();
		resp.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		// The download's file name is the schedule's title plus .xlsx, and the content type marks
		// it as a workbook.
		resp.setHeader("Content-Disposition", "attachment; filename=\"" + schedule.getNonEmptyTitleForProject() + ".xlsx\"");
		// The workbook is written straight to the response stream, after the headers are set.
		new MaxExcelExport(schedule, config).export(resp.getOutputStream());
	}

	/** The grid of the project: toolbar, search and filter switch, the schedule's title, the info row, synchronised with the resource hours. */
	@Override
	public UIOptions createUIOptions(String projectId) {
		Schedule schedule = getSchedule();
		UIOptions opts = new UIOptions(schedule.getProperties());
		// The id keys the grid's saved configuration per project, apart from the work view's
		// WORKVIEW_ ids.
		opts.cfgId = CfgId("SCHEDMAX_" + projectId);
		opts.toolbarVisible = true;
		opts.searchVisible = true;
		addFilterToggle(opts);
		opts.gridTitle = schedule.getNonEmptyTitleForProject();
		opts.syncEnabled = true;
		opts.syncId = "schedmax_sync";
		opts.resizeOptions = 1;
		// The info row is on unless the gsmax.inforow.enabled property turns it off.
		opts.infoRowEnbled = opts.getBooleanProperty("gsmax.inforow.enabled", true);
		// The template's {{...}} fields name the values the info row shows: start and end, row and
		// page counts, page size and percent complete.
		opts.infoRowTextTemplate = label("skd.inforow.gslp",
				"Start {{start}} / End {{end}} / {{rows}} Rows / {{pages}} Pages / {{pagesize}} Rows per Page {{pc:percentcomplete,/ [pc]% Complete}}");
		return opts;
	}
}
