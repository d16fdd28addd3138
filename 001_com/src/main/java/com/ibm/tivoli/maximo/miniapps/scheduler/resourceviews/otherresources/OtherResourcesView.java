/*
 * Serves the scheduler's other-resources panel: for one work order it returns a tree grid with a
 * Gantt chart, in JSON, showing item, tool, asset and location availability. The event handler
 * first builds the grid layout, which also sets the shared Gantt object that the zoom step then
 * edits. When a work order id is given, setupData fetches availability from the scheduler service
 * and stores it, with the time window and work order fields, as client-session attributes.
 * buildData then reads only those session attributes, so a call with id 0 renders whatever an
 * earlier call stored. Colors live in static maps that are filled once and shared by every
 * instance.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.otherresources;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUnits;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.BaseResourceView;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.applet.util.SKDUtility;
import com.ibm.tivoli.maximo.skd.applet.views.otherresources.AvailabilityActivity;
import com.ibm.tivoli.maximo.skd.model.ISKDAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailabilityInfo;
import com.ibm.tivoli.maximo.skd.model.SKDAvailability;
import com.ibm.tivoli.maximo.skd.model.SKDAvailabilityInfo;
import com.ibm.tivoli.maximo.skd.model.SKDItemAvailability;
import com.ibm.tivoli.maximo.skd.model.SKDItemAvailabilityInfo;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.awt.Color;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.session.WebClientSession;

public class OtherResourcesView extends BaseResourceView {
	/**
	 * Column keys for the grid; buildData writes row values under these same literal strings, so a
	 * renamed key must change in both places.
	 */
	private static final String COL_RESOURCE = "resource";
	private static final String COL_STARTTIME = "startDate";
	private static final String COL_ENDTIME = "endDate";
	private static final String COL_RESTYPE = "resType";
	private static final String COL_DESCRIPTION = "description";
	private static final String COL_MXCOLOR = "mxCOLOR";
	private static final String COL_MXTEXT = "mxTEXT";
	/**
	 * COL_RUN and DEF_RUN hold the same text but play different roles: one is the hidden run
	 * column, the other the name of the parent-row definition.
	 */
	private static final String COL_RUN = "RUN";
	private static final String COL_DURATION = "DUR";
 	private static final String DEF_RUN = "RUN";
	/**
	 * Definition name for the hidden child rows whose start and end dates feed the run drawn on
	 * their parent asset or location row.
	 */
	private static final String DEF_RunData = "RUNData";

	/**
	 * Helper used to read color properties and to write debug messages.
	 */
	private SKDUtility skdu = SKDUtility.getSKDUtility();

	//Default colors
	public static Map <Integer, Color> itemStatusColors = new HashMap<Integer, Color>();
	public static Map <AvailabilityActivity.ActivityType, Color> colors = new HashMap<AvailabilityActivity.ActivityType, Color>();
	
	// colors
	private static final String PROP_ASSETLOC_WORKPERIOD = "assetlocation.availability.workperiod.color";
	private static final String PROP_ASSETLOC_MAINTENANCE = "assetlocation.availability.maintenance.color";
	private static final String PROP_ASSETLOC_OPERATIONAL = "assetlocation.availability.operational.color";

	private static final String PROP_TOOLS_WARN = "tools.availability.warn.color";
	private static final String PROP_TOOLS_ERROR = "tools.availability.error.color";
	private static final String PROP_TOOLS_OK = "tools.availability.ok.color";
	private static final String PROP_TOOLS_UNKNOWN = "tools.availability.unknown.color";

	/**
	 * Set by buildUI and then changed by loadSchedulerProject, so buildUI must run first on each
	 * request.
	 */
	private JSONObject Gantt;

	@MXEvent(value = "async_load_other_resources", produces = "text/json")
	public JSONObject loadSchedulerProject(WebClientSession sess, @MXEventParam("wouniqueid") long woUniqueId, @MXEventParam("startdate") long startDate, @MXEventParam("enddate") long endDate) throws MXException,
			RemoteException, InterruptedException, ExecutionException, IOException {
		// The order below matters: buildUI creates the Gantt object, addGanttZooms reads it,
		// setColors fills the color maps that buildData uses, and buildData reads the session
		// attributes that setupData writes.
		SKDUIInfo uiInfo = loadSKDUIInfo();
		UIBuilder builder = new UIBuilder();
		buildUI(builder, sess);
		GanttUtil.addGanttZooms(builder, uiInfo, getUIOptions(), this, Gantt);
		// The last zoom entry's name becomes the initial zoom level, for example the entry added
		// last by addGanttZooms.
		JSONArray zoomList = (JSONArray) builder.get("Zoom");
		try {
			// If the zoom list is empty or an entry has no usable Name, the Throwable is swallowed
			// and the "days1" zoom set in buildUI stays in effect.
			Gantt.put("GanttZoom", ((JSONObject) zoomList.get(zoomList.size() - 1)).get("Name"));
		} catch (Throwable t) {
		}
		GanttUtil.updateFormatForLocale(builder.Format(), sess.getUserInfo(), uiInfo);

		// Load availability data only when a work order is given
		if (woUniqueId != 0L) {
			// With id 0 this is skipped, so buildData parses the STARTTIME and ENDTIME attributes
			// left by an earlier call in the same client session; those must already exist.
			setupData(woUniqueId, startDate, endDate);
		}
		setColors();
		buildData(builder);
		return builder;
	}

	/**
	 * Builds a fixed tree: a root row with four category rows (assets, locations, items, tools),
	 * then one leaf per item or tool and one parent per asset or location, each with dated child
	 * rows.
	 */
	private void buildData(UIBuilder builder) throws InterruptedException, ExecutionException {
		DataRow root, assets, locations, items, tools, asset, location, asset_wp, asset_mnt, asset_op, location_wp, location_mnt, location_op, item, tool;
		root = builder.addRow();
		root.setValue("id", label("ganttviewer_otherres_rootcategory_label"));

		assets = root.addRow();
		assets.setValue("resource", label("ganttviewer_otherres_assetcategory_label"));

		locations = root.addRow();
		locations.setValue("resource", label("ganttviewer_otherres_loccategory_label"));

		items = root.addRow();
		items.setValue("resource", label("ganttviewer_otherres_itemcategory_label"));

		tools = root.addRow();
		tools.setValue("resource", label("ganttviewer_otherres_toolcategory_label"));

		// These are WO startdate and enddate
		Date startTime = GanttUtil.fromTreeGridDate(Long.parseLong((String) clientSession.getAttribute("STARTTIME")), clientSession.getTimeZone());
		Date endTime = GanttUtil.fromTreeGridDate(Long.parseLong((String) clientSession.getAttribute("ENDTIME")), clientSession.getTimeZone());

		Log.debug("Rendering Data for {}, Start: {}, End: {}", new Object[] { clientSession.getAttribute("WONUM"), startTime, endTime });

		// Both attributes are written by setupData; the item attribute is null-checked below, but
		// the asset/location one is dereferenced without a check, so it must be present.
		SKDItemAvailability itemAvailability = (SKDItemAvailability) clientSession.getAttribute("ITEMAVAILABILTY");
		SKDAvailability assetLocationAvailability = (SKDAvailability) clientSession.getAttribute("ASSETLOCATIONAVAILABILTY");

		// Populate Items
		if (itemAvailability != null) {
			// Items are plain leaf rows that span the whole work order window; their color comes
			// from the balance flag rather than from any date range.
			if (itemAvailability.getItemAvailabilityInfo() != null && itemAvailability.getItemAvailabilityInfo().size() > 0) {
				List<SKDItemAvailabilityInfo> list = itemAvailability.getItemAvailabilityInfo();
				for (int i = 0; i < list.size(); i++) {
					ISKDItemAvailabilityInfo info = (ISKDItemAvailabilityInfo) list.get(i);
					String resourceStr = info.getKeyStr();

					item = items.addRow();
					item.setValue("resource", resourceStr);

					item.setValue("resType", info.getResType());
					item.setValue("description", info.getDescription());

					// Items and tools are built before the asset and location loops because those
					// loops overwrite startTime and endTime with each period's own dates.
					item.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
					item.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

					// A flag with no color falls back to the color for flag 3. For example, flag 7
					// logs a debug message and is drawn with the unknown color.
					Color color = itemStatusColors.get(info.getBalanceFlag());
					if (color == null) {
						skdu.logDebugMessage("No Color defined for " + info.getBalanceFlag());
						color = itemStatusColors.get(3);
					}
					item.setValue("mxCOLOR", getHexString(color));
					// Shown as requested over available balance, so a request of 5 with 3 on hand
					// reads "5 / 3".
					String strLabel = info.getRequestedBalance() + " / " + info.getAvailableBalance();
					item.setValue("mxTEXT", strLabel);

				}
			}

			// Tools repeat the item logic exactly but go under the tools category row.
			if (itemAvailability.getToolAvailabilityInfo() != null && itemAvailability.getToolAvailabilityInfo().size() > 0) {
				List<SKDItemAvailabilityInfo> list = itemAvailability.getToolAvailabilityInfo();
				for (int i = 0; i < list.size(); i++) {
					ISKDItemAvailabilityInfo info = (ISKDItemAvailabilityInfo) list.get(i);
					String resourceStr = info.getKeyStr();

					tool = tools.addRow();
					tool.setValue("resource", resourceStr);
					tool.setValue("resType", info.getResType());
					tool.setValue("description", info.getDescription());

					tool.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
					tool.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

					Color color = itemStatusColors.get(info.getBalanceFlag());
					if (color == null) {
						skdu.logDebugMessage("No Color defined for " + info.getBalanceFlag());
						color = itemStatusColors.get(3);
					}
					tool.setValue("mxCOLOR", getHexString(color));
					String strLabel = info.getRequestedBalance() + " / " + info.getAvailableBalance();
					tool.setValue("mxTEXT", strLabel);

				}

			}

		}

		// Populate Asset and Location
		// One parent row per asset or location; each child "RUNData" row
		// holds one work period, maintenance or operational date range

		if (hasAvailabilityInfo(assetLocationAvailability.getAssetAvailabilityInfo())) {
			SKDAvailabilityInfo info = assetLocationAvailability.getAssetAvailabilityInfo();
			String resourceStr = info.getKeyStr();

			asset = assets.addRow();
			asset.setValue("resource", resourceStr);
			asset.setValue("description", info.getDescription());

			// Marks the asset row with the RUN definition so the treegrid draws its child rows as
			// one run.
			asset.setValue("Def", DEF_RUN);

			// Work periods
			ArrayList<Date[]> dateList = assetLocationAvailability.getAssetAvailabilityInfo().getWorkPeriodSet();
			for (int i = 0; i < dateList.size(); i++) {
				Date[] dates = dateList.get(i);
				// Each element is a two-entry array: index 0 is the period start and index 1 is
				// its end.
				startTime = dates[0];
				endTime = dates[1];

				asset_wp = asset.addRow();
				// Suffixes _WP, _MNT and _OP tell the child row kinds apart while keeping the
				// parent key.
				asset_wp.setValue("resource", resourceStr + "_WP");
				asset_wp.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
				asset_wp.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));
				// The RUNData definition hides the child row itself; its dates only feed the
				// parent's run.
				asset_wp.setValue("Def", DEF_RunData);

				// Colors come from the static map filled by setColors, which loadSchedulerProject
				// calls before buildData.
				Color color = colors.get(AvailabilityActivity.ActivityType.WorkPeriod);
				asset_wp.setValue("mxCOLOR", getHexString(color));
			}

			// Maintenance periods
			dateList = assetLocationAvailability.getAssetAvailabilityInfo().getMaintenanceSet();
			for (int i = 0; i < dateList.size(); i++) {
				Date[] dates = dateList.get(i);
				startTime = dates[0];
				endTime = dates[1];

				asset_mnt = asset.addRow();
				asset_mnt.setValue("resource", resourceStr + "_MNT");
				asset_mnt.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
				asset_mnt.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));
				asset_mnt.setValue("Def", DEF_RunData);

				Color color = colors.get(AvailabilityActivity.ActivityType.Maintenance);
				asset_mnt.setValue("mxCOLOR", getHexString(color));
			}

			// Operational periods
			dateList = assetLocationAvailability.getAssetAvailabilityInfo().getOperationalSet();
			// The operational list may be null, so it alone is guarded; with null or empty no _OP
			// rows are added.
			if (dateList != null) {
				for (int i = 0; i < dateList.size(); i++) {
					Date[] dates = dateList.get(i);

					startTime = dates[0];
					endTime = dates[1];

					asset_op = asset.addRow();
					asset_op.setValue("resource", resourceStr + "_OP");
					asset_op.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
					asset_op.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));
					asset_op.setValue("Def", DEF_RunData);

					Color color = colors.get(AvailabilityActivity.ActivityType.Operational);
					asset_op.setValue("mxCOLOR", getHexString(color));
				}
			}

		}

		// Locations mirror the asset block above, with the same child row suffixes and colors.
		if (hasAvailabilityInfo(assetLocationAvailability.getLocationAvailabilityInfo())) {
			SKDAvailabilityInfo info = assetLocationAvailability.getLocationAvailabilityInfo();
			String resourceStr = info.getKeyStr();

			location = locations.addRow();
			location.setValue("resource", resourceStr);
			location.setValue("description", info.getDescription());

			location.setValue("Def", DEF_RUN);

			// Work periods
			ArrayList<Date[]> dateList = assetLocationAvailability.getLocationAvailabilityInfo().getWorkPeriodSet();
			for (int i = 0; i < dateList.size(); i++) {
				Date[] dates = dateList.get(i);
				startTime = dates[0];
				endTime = dates[1];

				location_wp = location.addRow();
				location_wp.setValue("resource", resourceStr + "_WP");
				location_wp.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
				location_wp.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));
				location_wp.setValue("Def", DEF_RunData);

				Color color = colors.get(AvailabilityActivity.ActivityType.WorkPeriod);
				location_wp.setValue("mxCOLOR", getHexString(color));
			}

			// Maintenance periods
			dateList = assetLocationAvailability.getLocationAvailabilityInfo().getMaintenanceSet();
			for (int i = 0; i < dateList.size(); i++) {
				Date[] dates = dateList.get(i);
				startTime = dates[0];
				endTime = dates[1];

				location_mnt = location.addRow();
				location_mnt.setValue("resource", resourceStr + "_MNT");
				location_mnt.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
				location_mnt.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));
				location_mnt.setValue("Def", DEF_RunData);

				Color color = colors.get(AvailabilityActivity.ActivityType.Maintenance);
				location_mnt.setValue("mxCOLOR", getHexString(color));
			}

			// Operational periods
			dateList = assetLocationAvailability.getLocationAvailabilityInfo().getOperationalSet();
			// Returning here is the same as skipping the loop, because this is the last step of
			// the method.
			if (dateList == null || dateList.size() == 0) {
				return;
			}
			for (int i = 0; i < dateList.size(); i++) {
				Date[] dates = dateList.get(i);
				startTime = dates[0];
				endTime = dates[1];

				location_op = location.addRow();
				location_op.setValue("resource", resourceStr + "_OP");
				location_op.setValue("startDate", GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
				location_op.setValue("endDate", GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));
				location_op.setValue("Def", DEF_RunData);

				Color color = colors.get(AvailabilityActivity.ActivityType.Operational);
				location_op.setValue("mxCOLOR", getHexString(color));
			}

		}

	}

	/**
	 * @param builder
	 * @param sess
	 * @throws IOException
	 * @throws MXException
	 */
	private void buildUI(UIBuilder builder, WebClientSession sess) throws IOException, MXException {

		// Options are looked up by the current project id; createUIOptions below builds them when
		// needed.
		UIOptions options = getUIOptions(getCurrentProjectId());

		builder.Cfg().put("AutoUpdate", 0);
		builder.Cfg().put("MainCol", COL_RESOURCE);
		// Row ids are limited to digits and numbered automatically, and editing, deleting and
		// selecting are all turned off, so the grid is read-only.
		builder.Cfg().put("IdChars", "0123456789"); // numeric row ids
		builder.Cfg().put("NumberId", 1);
		builder.Cfg().put("Deleting", 0);
		builder.Cfg().put("Editing", 0);
		builder.Cfg().put("Selecting", 0);
		builder.Cfg().put("SafeCSS", 1);
		builder.Cfg().put("ZIndex", 20001);

		GanttUtil.addSafeCSS(clientSession, builder.Cfg());
		// Sync settings are copied from the options, where createUIOptions turns sync off.
		UIHelper.updateSync(options, builder.Cfg(), this);

		JSONObject Header = builder.Header();
		Header.put(COL_RESOURCE, label("ganttviewer_otherres_rootcategory_label"));
		Header.put(COL_STARTTIME, label("starttime"));
		Header.put(COL_ENDTIME, label("endtime"));
		Header.put(COL_RESTYPE, label("restypeTitle"));
		Header.put(COL_DESCRIPTION, label("descTitle"));

		GanttUtil.applyDefaultStyle(builder.Cfg());

		// An empty first definition is added before the two named ones, so RUN and RUNData are the
		// second and third entries.
		JSONArray Defs = builder.Def();
		JSONObject Def = new JSONObject();
		Defs.add(Def);

		// Create the def for the run
		Def = new JSONObject();
		Defs.add(Def);
		// RUN is a calculated definition whose run column gathers the RUNData child rows, with
		// start, end and duration formulas and editing off for each.
		Def.put("Name", DEF_RUN);
		Def.put("Calculated", 1);
		Def.put("CDef", COL_RUN);
		Def.put("GGanttSummaryCDef", DEF_RunData);
		Def.put("RUNFormula", "ganttrunsum()");
		Def.put("RUNUndo", "1");
		// Comma-separated summary columns passed to the treegrid; the empty slot and the repeated
		// mxTEXT are part of this value as given.
		Def.put("GGanttSummaryCols", "startDate,endDate,,Type,mxTEXT,Class,mxTEXT,id");
		Def.put("GGanttRun", COL_RUN);
		Def.put("GGanttRunStart", "startDate");
		Def.put("GGanttRunEnd", "endDate");
		Def.put("GGanttRunDuration", "DUR");
		Def.put("startTimeFormula", "ganttrunstart()");
		Def.put("startTimeCanEdit", 0);

		Def.put("endTimeFormula", "ganttrunend()");
		Def.put("endTimeCanEdit", 0);

		Def.put("DURFormula", "ganttrunduration()");
		Def.put("DURCanEdit", "0");

		Def.put("GGanttRunErrorsShift", 16);
		Def.put("GGanttRunSummary", 0);
		Def.put("GGanttRunHtml", "*2*");
		Def.put("GGanttStart", "");
		Def.put("GGanttEnd", "");
		Def.put("GGanttDuration", "");
		// NoUpload keeps these computed rows from being sent back, which fits a grid with editing
		// off.
		Def.put("NoUpload", 1);

		// Create the def to hold the runs
		Def = new JSONObject();
		Defs.add(Def);
		Def.put("Name", DEF_RunData);
		// RUNData rows are hidden, so only their parent's run bar shows their dates.
		Def.put("Visible", 0);
		Def.put("GanttRunMove", "");

		GanttUtil.applyDefaultStyle(builder.Cfg());
		builder.Toolbar().put("Visible", false);

		/* Add the columns */

		JSONObject col = builder.addCol(COL_RESOURCE);
		col.put("Width", 180);
		col.put("CanEdit", 0);

		col = builder.addCol(COL_RESTYPE);
		col.put("Width", 120);
		col.put("CanEdit", 0);

		col = builder.addCol(COL_DESCRIPTION);
		col.put("Width", 250);
		col.put("CanEdit", 0);

		// Start and end columns exist only to feed the Gantt bounds; they are hidden and cannot be
		// shown or printed.
		col = builder.addCol(COL_STARTTIME);
		col.put("CanEdit", 0);
		col.put("Type", "Date");
		col.put("Format", "g");
		col.put("Visible", 0);
		col.put("CanHide", 0);
		col.put("CanPrint", 0);
		col = builder.addCol(COL_ENDTIME);

		col.put("Type", "Date");
		col.put("CanEdit", 0);
		col.put("Format", "g");
		col.put("Visible", 0);
		col.put("CanHide", 0);
		col.put("CanPrint", 0);

		col = builder.addCol(COL_RUN);
		col.put("Visible", 0);
		col.put("CanHide", 0);
		col.put("CanPrint", 0);
		col = builder.addCol(COL_DURATION);
		col.put("Visible", 0);
		col.put("CanHide", 0);
		col.put("CanPrint", 0);
		// mxTEXT stays hidden as a column but is used as the Gantt hover tip set below.
		col = builder.addCol(COL_MXTEXT);
		col.put("Visible", 0);
		col.put("CanHide", 0);
		col.put("CanPrint", 0);

		UIHelper.setAutoExpand(builder.Cols(), builder.Header());

		// Stored in the field so that loadSchedulerProject can set the zoom after addGanttZooms
		// has run.
		Gantt = builder.addGantt("G");
		Gantt.put("Width", 500);
		Gantt.put("GanttZoom", "days1");
		Gantt.put("Format", "g");
		// Bars are drawn from the startDate and endDate values of each row, so rows without them,
		// such as category rows, have no bar.
		Gantt.put("GanttStart", COL_STARTTIME);
		Gantt.put("GanttEnd", COL_ENDTIME);
		Gantt.put("GanttUnits", GanttUnits.getDefaultUnits());
		Gantt.put("GanttDataUnits", GanttUnits.getDefaultUnits());
		Gantt.put("GanttHover", 2);
		// The star-wrapped column name uses the mxTEXT value of each row as its tip, for example
		// "5 / 3" on an item row.
		Gantt.put("GanttTip", "*" + COL_MXTEXT + "*");
		Gantt.put("GanttRunTip", "*2*");

		GanttUtil.createAndAddToolbar(builder, getUIOptions());

	}

	@Override
	protected UIOptions createUIOptions(String projectId) throws IOException, MXException {
		// Options are rebuilt from the scheduler properties; the sort column limit falls back to 3
		// when the property is absent.
		UIOptions opts = new UIOptions(getSchedulerProperties());
		opts.maxSortColumns = opts.getIntProperty("max.sort.columns", 3);

		// The config id is keyed by project, so each project keeps its own grid settings.
		opts.cfgId = CfgId("RLOTHERRESOURCES_" + projectId);
		// Sync and state saving are off, so layout changes in this grid are not kept between
		// loads.
		opts.syncEnabled = false;
		opts.saveState = false;
		opts.tableWidth = 200;
		UIOptions.ToolbarOptions.ToolBarItem ti = null;

		opts.searchVisible = false;
		ti = opts.toolbar.addItem("ExpandAll");
		ti = opts.toolbar.addItem("CollapseAll");

		addGotoToolbarOptions(opts);

		addZoomToToolbarOptions(opts);

		// The title uses session attributes set by setupData; if they are absent, string
		// concatenation puts the text null in the title.
		opts.gridTitle = (String) clientSession.getAttribute("WONUM") + " " + (String) clientSession.getAttribute("DESCRIPTION");

		return opts;
	}

	/**
	 * True when the info is non-null and at least one of its maintenance, operational or work
	 * period lists has an entry.
	 */
	private boolean hasAvailabilityInfo(SKDAvailabilityInfo info) {
		if (info == null)
			return false;
		if (!hasDates(info.getMaintenanceSet()) && !hasDates(info.getOperationalSet()) && !hasDates(info.getWorkPeriodSet()))
			return false;
		return true;
	}

	/**
	 * A null list and an empty list are both treated as having no dates.
	 */
	private boolean hasDates(ArrayList<Date[]> dates) {
		if (dates == null || dates.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	// To set Colors for Scheduler Other Resources view
	public void setColors() {
		// Only the size of colors is checked, so both maps are filled together on the first call
		// and later calls change nothing, even if the properties change.
		if (colors.size() == 0) {
			// Each color comes from a named property, with the given AWT color as the fallback.
			colors.put(AvailabilityActivity.ActivityType.WorkPeriod, skdu.getColorProperty(PROP_ASSETLOC_WORKPERIOD, Color.ORANGE));
			colors.put(AvailabilityActivity.ActivityType.Maintenance, skdu.getColorProperty(PROP_ASSETLOC_MAINTENANCE, Color.GREEN));
			colors.put(AvailabilityActivity.ActivityType.Operational, skdu.getColorProperty(PROP_ASSETLOC_OPERATIONAL, Color.RED));

			// Keys are balance flags: 0 ok, 1 error, 2 warning, 3 unknown
			itemStatusColors.put(2, skdu.getColorProperty(PROP_TOOLS_WARN, Color.ORANGE));
			itemStatusColors.put(0, skdu.getColorProperty(PROP_TOOLS_OK, Color.GREEN));
			itemStatusColors.put(1, skdu.getColorProperty(PROP_TOOLS_ERROR, Color.RED));
			itemStatusColors.put(3, skdu.getColorProperty(PROP_TOOLS_UNKNOWN, Color.BLACK));
		}
	}

	/**
	 * Drops the alpha byte and zero-pads to six digits. For example, Color(0,0,255) has RGB
	 * 0xff0000ff; masking gives 0xff, hex "ff", padded "0000ff", result "#0000ff".
	 */
	public String getHexString(Color color) {
		String hex;

		hex = Integer.toHexString(color.getRGB() & 0xffffff);
		while (hex.length() < 6) {
			hex = "0" + hex;
		}

		hex = "#" + hex;

		return hex;

	}

	/**
	 * Loads availability for one work order and stores it, the time window and the work order
	 * number and description as session attributes for buildData and createUIOptions.
	 */
	private void setupData(long uniqueId, long startTime, long endTime) throws RemoteException, MXException {

		Log.debug("OtherResources: WOID: {}, START: {}, END: {}", new Object[] { uniqueId, startTime, endTime });

		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		MboSetRemote woSet = MXServer.getMXServer().getMboSet("WORKORDER", ui);
		try {
			// The work order is found by its unique id within a set opened with the app's user
			// info; the set is closed in the finally block even if a lookup or service call
			// throws.
			MboRemote wo = woSet.getMboForUniqueId(uniqueId);

			MXSession session = clientSession.getMXSession();
			SKDAppServiceRemote skdService = (SKDAppServiceRemote) session.lookup("SCHEDULER");

			// Asset and location availability is asked for within the given start and end window,
			// passed as strings.
			String[] availParam = { wo.getString("workorderid"), String.valueOf(startTime), String.valueOf(endTime), "WORKORDER" };

			// Item and tool availability takes only the work order id and type, with no time
			// window.
			ISKDItemAvailability itemToolAvail = skdService.getItemAvailabilities(session.getUserInfo(), new String[] { wo.getString("workorderid"), "WORKORDER" });
			ISKDAvailability assetLocationAvail = skdService.getAvailabilities(session.getUserInfo(), availParam);

			clientSession.setAttribute("ITEMAVAILABILTY", itemToolAvail);
			clientSession.setAttribute("ASSETLOCATIONAVAILABILTY", assetLocationAvail);

			// Times are kept as strings because buildData parses them back with Long.parseLong.
			clientSession.setAttribute("STARTTIME", String.valueOf(startTime));
			clientSession.setAttribute("ENDTIME", String.valueOf(endTime));

			clientSession.setAttribute("WONUM", wo.getString("wonum"));
			clientSession.setAttribute("DESCRIPTION", wo.getString("description"));
		} finally {
			woSet.close();
		}
	}
}
