/*
 * Builds the "other resources" pop-up for one work order: a tree grid with a Gantt chart showing
 * item and tool balances plus asset and location availability periods. setupData fetches the work
 * order's availability from the SCHEDULER service and stores it, with the time window, work order
 * number and description, as client-session attributes. loadSchedulerProject calls buildUI first,
 * which sets up columns, defs and the Gantt object kept in the Gantt field. It then applies zooms,
 * calls setColors, and has buildData turn the stored attributes into rows. The colour maps are
 * static, so every instance shares them and setColors fills them once.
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
import com.ibm.tivoli.maximo.miniapps.scheduler.max.BaseLargeGanttView;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.LargeGanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.MaxSerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.UISerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.UISerializer;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.applet.util.SKDUtility;
import com.ibm.tivoli.maximo.skd.applet.views.otherresources.AvailabilityActivity;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.model.ISKDAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailabilityInfo;
import com.ibm.tivoli.maximo.skd.model.SKDAvailability;
import com.ibm.tivoli.maximo.skd.model.SKDAvailabilityInfo;
import com.ibm.tivoli.maximo.skd.model.SKDItemAvailability;
import com.ibm.tivoli.maximo.skd.model.SKDItemAvailabilityInfo;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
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

/*
 * This class provides the layout for the other Resources pop-Up
 */

public class OtherResourcesMaxView extends BaseLargeGanttView
        implements IProjectManagerCallback {

    //The resource Names for all the Fields that are displayed the the pop-Up
    private static final String COL_RESOURCE = "resource";
    /**
     * startDate and endDate are also the column names that buildUI gives the Gantt as GanttStart
     * and GanttEnd, and that the RUN def names as its run start and end.
     */
    private static final String COL_STARTTIME = "startDate";
    private static final String COL_ENDTIME = "endDate";
    private static final String COL_RESTYPE = "resType";
    private static final String COL_DESCRIPTION = "description";
    /**
     * mxCOLOR receives the "#rrggbb" string made by getHexString. mxTEXT receives the bar text
     * that the Gantt shows through its "*mxTEXT*" tip.
     */
    private static final String COL_MXCOLOR = "mxCOLOR";
    private static final String COL_MXTEXT = "mxTEXT";

    /**
     * RUN and DUR become hidden columns in buildUI. The RUN def refers to them by the same
     * literals ("RUN", "DUR"), so a rename must change both places.
     */
    private static final String COL_RUN = "RUN";
    private static final String COL_DURATION = "DUR";
    /**
     * Def names: asset and location rows use DEF_RUN, and their period children use DEF_RunData,
     * which buildUI declares as a hidden def.
     */
    private static final String DEF_RUN = "RUN";
    private static final String DEF_RunData = "RUNData";

    /**
     * Shared utility that reads the colour properties in setColors and writes debug messages for
     * missing status colours.
     */
    private SKDUtility skdu = SKDUtility.getSKDUtility();

    SKDAppService scheduler;

    /**
     * Static and shared by every view instance. setColors fills both maps only while colors is
     * empty, so property changes made after the first load are not picked up by later calls.
     * itemStatusColors is keyed by balance flag 0 to 3, and colors by asset or location activity
     * type.
     */
    public static Map<Integer, Color> itemStatusColors = new HashMap<Integer, Color>();
    public static Map<AvailabilityActivity.ActivityType, Color> colors = new HashMap<AvailabilityActivity.ActivityType, Color>();


    /**
     * Property names that define the colors to use to represent the Availability data.
     */
    private static final String PROP_ASSETLOC_WORKPERIOD = "assetlocation.availability.workperiod.color";
    /**
     * Each property is read through skdu.getColorProperty with a fallback colour: orange for work
     * period, green for maintenance, red for operational. The tool properties below map to balance
     * flags 2, 1, 0 and 3.
     */
    private static final String PROP_ASSETLOC_MAINTENANCE = "assetlocation.availability.maintenance.color";
    private static final String PROP_ASSETLOC_OPERATIONAL = "assetlocation.availability.operational.color";

    private static final String PROP_TOOLS_WARN = "tools.availability.warn.color";
    private static final String PROP_TOOLS_ERROR = "tools.availability.error.color";
    private static final String PROP_TOOLS_OK = "tools.availability.ok.color";
    private static final String PROP_TOOLS_UNKNOWN = "tools.availability.unknown.color";

    /**
     * Set by buildUI and then read by loadSchedulerProject, which hands it to
     * LargeGanttUtil.addGanttZooms and overwrites its GanttZoom. It is null until buildUI has run.
     */
    private JSONObject Gantt;

    //Gets the instance of the SKD application
    public OtherResourcesMaxView() {

        // Looks up the server-side scheduler service by name. Any failure is only printed, which
        // leaves scheduler null.
        try {
            scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    //Loads the UI for the Gantt View
    @MXEvent(value = "async_load_gantt_project_ui", produces = "text/json")
    public JSONObject getLayoutUI(WebClientSession sess,
                                  @MXEventParam("appname") String appName,
                                  @MXEventParam("projectid") String projectId)
            throws Exception {

        // Builds the project layout from the current schedule through UISerializer, using the
        // options and bean suppliers of the base view. The appname and projectid event parameters
        // are not read here.
        Schedule schedule = getSchedule();
        UISerializationHelper helper = new MaxSerializationHelper(this);

        UISerializer ui = new UISerializer(uiOptionsSupplier(), beanSupplier());

        return ui.buildUI(schedule, helper);
    }

    //Creates the Tool-Bar and sets items to be visible or not
    @Override
    protected UIOptions createUIOptions(String id)
            throws MXException, IOException {

        // Grid options for this pop-up: sorting on up to max.sort.columns columns (3 by default),
        // with server sync and state saving switched off.
        UIOptions opts = new UIOptions(getSchedulerProperties());
        opts.maxSortColumns = opts.getIntProperty("max.sort.columns", 3);
        opts.syncEnabled = false;
        opts.saveState = false;
        opts.tableWidth = 200;
        // The config id is prefixed per view, so id "X" gives "MAXOTHERRESOURCES_X" passed through
        // CfgId.
        opts.cfgId = CfgId("MAXOTHERRESOURCES_" + id);


        opts.searchVisible = false;

        UIOptions.ToolbarOptions.ToolBarItem ti = null;

        ti = opts.toolbar.addItem("ExpandAll");
        ti = opts.toolbar.addItem("CollapseAll");

        addGotoToolbarOptions(opts);
        addZoomToToolbarOptions(opts);

        // The title comes from session attributes written by setupData. Before any setupData call,
        // Java string concatenation turns the missing values into "null null".
        opts.gridTitle = (String) clientSession.getAttribute("WONUM") + " " + (String) clientSession.getAttribute("DESCRIPTION");


        return opts;
    }

    //Adds the Go-to options to the Tool-Bar (Current day and jump to a day)
    public void addGotoToolbarOptions(UIOptions opts) {
        // Adds two 30x28 buttons whose onclick strings call client-side handlers, with tooltips
        // taken from the label bundle.
        UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("GOTOTODAY");

        ti.type = "Button";
        ti.onclick = "this._GotoTodayToolbarAction()";
        ti.tooltip = label("goto_today_tooltip");
        ti.icon = "miniapps/scheduler/ac22_goToToday.png";

        ti.Height = 28;
        ti.width = 30;

        ti = opts.toolbar.addItem("GOTOSELECTDAY");

        ti.type = "Button";
        ti.onclick = "this._GotoSelectedDayToolbarAction(Event)";
        ti.tooltip = label("goto_selected_day_tooltip");
        ti.icon = "miniapps/scheduler/tb_selectDay.gif";

        ti.Height = 28;
        ti.width = 30;
    }

    //Adds the Zoom options to the Tool-Bar
    public void addZoomToToolbarOptions(UIOptions opts) {

        // Each zoom control is added only when its flag in the options is set. Only the week zoom
        // gets a custom button, and the others use built-in item names.
        if (opts.zoomToWeek) {
            UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("ZOOMWEEK");

            ti.type = "Button";
            ti.onclick = "this._ZoomToWeekToolbarAction(Event)";
            ti.tooltip = label("ZoomToWeek");
            ti.icon = "miniapps/scheduler/tb_zoomToWeek.gif";

            ti.Height = 28;
            ti.width = 30;
        }
        if (opts.zoomIn) {
            opts.toolbar.addItem("ZoomIn");
        }

        if (opts.zoomOut) {
            opts.toolbar.addItem("ZoomOut");
        }

        if (opts.zoomToFit) {
            opts.toolbar.addItem("ZoomFit");
        }

        // The "Zoom" drop-down is always added, as a SelectGanttZoom with HTML wrapping its value,
        // but it is shown only while debug logging is on.
        UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("Zoom");
        ti.props.put("Type", "SelectGanttZoom");

        ti.props.put("HtmlPrefix", "<b>Zoom to <span style=\"color:blue;\">");
        ti.props.put("HtmlPostfix", "</span></b>");
        ti.props.put("Width", "120");

        ti.visible = Log.isDebug();
    }

    @Override
    public SKDUIInfo loadSKDUIInfo()
            throws MXException, IOException {

        // Takes the MXSession stored in the HTTP session. A missing one is reported as an
        // IOException, so callers such as loadSchedulerProject stop before building anything.
        MXSession mxSession = (MXSession) this.clientSession.getRequest().getSession().getAttribute("MXSession");
        if (mxSession == null) {
            throw new IOException("Missing MXSession.  Session is likely Expired.");
        }

        SKDAppServiceRemote skdService = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");

        // Asks the remote scheduler service for UI info for this user and the current app name.
        // loadSchedulerProject uses it for zooms and locale formats.
        return (SKDUIInfo) skdService.getSKDUIInfo(mxSession.getUserInfo(), getAppName());
    }


    //Loads the data passed in from the left Gantt data row
    @MXEvent(value = "async_load_other_resources", produces = "text/json")
    public JSONObject loadSchedulerProject(WebClientSession sess, @MXEventParam("wouniqueid") long woUniqueId,
                                           @MXEventParam("startdate") long startDate, @MXEventParam("enddate") long endDate)
            throws MXException, RemoteException, InterruptedException, ExecutionException, IOException {


        // Handles the async_load_other_resources event and returns the whole grid (config,
        // columns, defs, Gantt and rows) as one JSON object.
        SKDUIInfo uiInfo = loadSKDUIInfo();

        UIBuilder builder = new UIBuilder();

        // buildUI must come first: it creates this.Gantt, which addGanttZooms and the GanttZoom
        // update below both use.
        buildUI(builder, sess);

        LargeGanttUtil.addGanttZooms(builder, uiInfo, getUIOptions(),
                getSchedule(), this.Gantt);

        // Picks the name of the last zoom in the builder's Zoom list as the Gantt's starting zoom.
        // If the list is missing or empty, the exception is swallowed and buildUI's "days1" stays.
        JSONArray zoomList = (JSONArray) builder.get("Zoom");
        try {
            Gantt.put("GanttZoom", ((JSONObject) zoomList.get(zoomList.size() - 1)).get("Name"));
        } catch (Throwable t) {
        }

        GanttUtil.updateFormatForLocale(builder.Format(), sess.getUserInfo(), uiInfo);

        // A unique id of 0 skips the fetch, so buildData renders whatever availability and window
        // attributes an earlier call left in the session.
        if (woUniqueId != 0) {
            setupData(woUniqueId, startDate, endDate);
        }

        //Sets the colors used for the asset/location activity types and the item status values
        setColors();
        // Must follow setColors: buildData looks colours up in the static maps, and an empty map
        // would hand getHexString a null colour.
        buildData(builder);

        return builder;
    }

    //This method will take the values form the Asset Location Data object that was passed in by the attributes.
    //And build the pull-out-menu that shows the Gantt Chart.
    private void buildData(UIBuilder builder) throws InterruptedException, ExecutionException {

        //Root node
        DataRow root = builder.addRow();
        // A single root row holds four category rows (assets, locations, items, tools). Each
        // category gets children only when matching availability data exists.
        root.setValue("id", label("ganttviewer_otherres_rootcategory_label"));

        //All the categories
        DataRow assets = root.addRow();
        assets.setValue(COL_RESOURCE, label("ganttviewer_otherres_assetcategory_label"));

        DataRow locations = root.addRow();
        locations.setValue(COL_RESOURCE, label("ganttviewer_otherres_loccategory_label"));

        DataRow items = root.addRow();
        items.setValue(COL_RESOURCE, label("ganttviewer_otherres_itemcategory_label"));

        DataRow tools = root.addRow();
        tools.setValue(COL_RESOURCE, label("ganttviewer_otherres_toolcategory_label"));

        // Requires the STARTTIME and ENDTIME attributes written by setupData. They are stored as
        // decimal strings, so a missing attribute makes Long.parseLong throw
        // NumberFormatException.
        Date startTime = GanttUtil.fromTreeGridDate(Long.parseLong((String) clientSession.getAttribute("STARTTIME")), clientSession.getTimeZone());
        Date endTime = GanttUtil.fromTreeGridDate(Long.parseLong((String) clientSession.getAttribute("ENDTIME")), clientSession.getTimeZone());

        Log.debug("Rendering Data for {}, Start: {}, End: {}", new Object[]{clientSession.getAttribute("WONUM"), startTime, endTime});

        // Both attributes come from setupData. Item and tool data are null-checked here, while the
        // asset and location object is used directly below.
        SKDItemAvailability itemAvailability = (SKDItemAvailability) clientSession.getAttribute("ITEMAVAILABILTY");
        SKDAvailability assetLocationAvailability = (SKDAvailability) clientSession.getAttribute("ASSETLOCATIONAVAILABILTY");

        // One row per item, under the items category. Rows are added only when the item list is
        // non-null and non-empty.
        if (itemAvailability != null && itemAvailability.getItemAvailabilityInfo() != null
                && itemAvailability.getItemAvailabilityInfo().size() > 0) {

            List<SKDItemAvailabilityInfo> list = itemAvailability.getItemAvailabilityInfo();
            for (int i = 0; i < list.size(); i++) {
                ISKDItemAvailabilityInfo info = list.get(i);

                String resourceStr = info.getKeyStr();

                DataRow item = items.addRow();
                item.setValue(COL_RESOURCE, resourceStr);
                item.setValue(COL_RESTYPE, info.getResType());
                item.setValue(COL_DESCRIPTION, info.getDescription());

                // Item and tool rows carry no periods of their own. Each is one bar across the
                // whole requested window, converted back to tree-grid dates in the client's time
                // zone.
                item.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                item.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                // The balance flag picks the bar colour. An unmapped flag, for example 7, logs a
                // debug message and falls back to the colour stored under 3 (the unknown colour,
                // black by default).
                Color color = itemStatusColors.get(Integer.valueOf(info.getBalanceFlag()));
                if (color == null) {
                    skdu.logDebugMessage("No Color defined for " + info.getBalanceFlag());
                    color = itemStatusColors.get(Integer.valueOf(3));
                }

                item.setValue(COL_MXCOLOR, getHexString(color));

                // Bar text is requested over available balance, so requested 5 and available 3
                // gives "5 / 3", which the Gantt shows as its tip through mxTEXT.
                String strLabel = info.getRequestedBalance() + " / " + info.getAvailableBalance();
                item.setValue(COL_MXTEXT, strLabel);
            }

        }

        // Tools follow the same rules as items, taken from the tool list of the same object. The
        // one difference is that a missing colour falls back without a debug message.
        if (itemAvailability != null && itemAvailability.getToolAvailabilityInfo() != null
                && itemAvailability.getToolAvailabilityInfo().size() > 0) {

            List<SKDItemAvailabilityInfo> list = itemAvailability.getToolAvailabilityInfo();
            for (int i = 0; i < list.size(); i++) {
                ISKDItemAvailabilityInfo info = list.get(i);

                String resourceStr = info.getKeyStr();

                DataRow tool = tools.addRow();
                tool.setValue(COL_RESOURCE, resourceStr);
                tool.setValue(COL_RESTYPE, info.getResType());
                tool.setValue(COL_DESCRIPTION, info.getDescription());
                tool.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                tool.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                // Same fallback to status 3 as for items.
                Color color = itemStatusColors.get(Integer.valueOf(info.getBalanceFlag()));
                if (color == null) {
                    color = itemStatusColors.get(Integer.valueOf(3));
                }

                tool.setValue(COL_MXCOLOR, getHexString(color));

                String strLabel = info.getRequestedBalance() + " / " + info.getAvailableBalance();
                tool.setValue(COL_MXTEXT, strLabel);
            }

        }

        //Displays the Asset Data
        if (hasAvailabilityInfo(assetLocationAvailability.getAssetAvailabilityInfo())) {
            SKDAvailabilityInfo info = assetLocationAvailability.getAssetAvailabilityInfo();

            String resourceStr = info.getKeyStr();

            DataRow asset = assets.addRow();
            asset.setValue(COL_RESOURCE, resourceStr);
            asset.setValue(COL_DESCRIPTION, info.getDescription());

            // The asset row uses the RUN def, so its run, start, end and duration come from the
            // formulas set up in buildUI rather than from values set here.
            asset.setValue("Def", DEF_RUN);
            // Each Date[] pair is read as start at index 0 and end at index 1. Every pair becomes
            // a hidden RUNData child row.
            ArrayList<Date[]> dateList = assetLocationAvailability.getAssetAvailabilityInfo().getWorkPeriodSet();

            for (int i = 0; i < dateList.size(); i++) {

                Date[] dates = dateList.get(i);
                // startTime and endTime are reused from here on. The window values they held are
                // no longer needed, because the item and tool rows are already built.
                startTime = dates[0];
                endTime = dates[1];

                DataRow asset_wp = asset.addRow();

                // Child ids get the suffix _WP, _MNT or _OP on the asset key, so asset "A1" yields
                // "A1_WP", "A1_MNT" and "A1_OP" rows.
                asset_wp.setValue(COL_RESOURCE, resourceStr + "_WP");

                asset_wp.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                asset_wp.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                asset_wp.setValue("Def", DEF_RunData);

                // The colour comes from the activity-type map that setColors filled, orange by
                // default for work periods.
                Color color = (Color) colors.get(AvailabilityActivity.ActivityType.WorkPeriod);
                asset_wp.setValue(COL_MXCOLOR, getHexString(color));
            }

            dateList = assetLocationAvailability.getAssetAvailabilityInfo().getMaintenanceSet();

            for (int i = 0; i < dateList.size(); i++) {
                Date[] dates = dateList.get(i);
                startTime = dates[0];
                endTime = dates[1];

                DataRow asset_mnt = asset.addRow();

                asset_mnt.setValue(COL_RESOURCE, resourceStr + "_MNT");
                asset_mnt.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                asset_mnt.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                asset_mnt.setValue("Def", DEF_RunData);

                Color color = (Color) colors.get(AvailabilityActivity.ActivityType.Maintenance);
                asset_mnt.setValue(COL_MXCOLOR, getHexString(color));
            }

            dateList = assetLocationAvailability.getAssetAvailabilityInfo().getOperationalSet();

            //Without operational periods, go on with the location data
            if (dateList != null && dateList.size() > 0) {
                // Operational periods are the only asset set that is null-checked here. Without
                // them, processing simply moves on to the location section.
                for (int i = 0; i < dateList.size(); i++) {
                    Date[] dates = dateList.get(i);
                    startTime = dates[0];
                    endTime = dates[1];

                    DataRow asset_op = asset.addRow();

                    asset_op.setValue(COL_RESOURCE, resourceStr + "_OP");
                    asset_op.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                    asset_op.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                    asset_op.setValue("Def", DEF_RunData);

                    Color color = (Color) colors.get(AvailabilityActivity.ActivityType.Operational);
                    asset_op.setValue(COL_MXCOLOR, getHexString(color));
                }
            }

        }

        //Displays the Location Data
        if (hasAvailabilityInfo(assetLocationAvailability.getLocationAvailabilityInfo())) {
            // The location section mirrors the asset section, adding its children under the single
            // location row.
            SKDAvailabilityInfo info = assetLocationAvailability.getLocationAvailabilityInfo();

            String resourceStr = info.getKeyStr();

            DataRow location = locations.addRow();
            location.setValue(COL_RESOURCE, resourceStr);
            location.setValue(COL_DESCRIPTION, info.getDescription());
            // As with the asset row, the RUN def derives this row's run from its RUNData children.
            location.setValue("Def", DEF_RUN);

            ArrayList<Date[]> dateList = assetLocationAvailability.getLocationAvailabilityInfo().getWorkPeriodSet();

            for (int i = 0; i < dateList.size(); i++) {
                Date[] dates = dateList.get(i);
                startTime = dates[0];
                endTime = dates[1];

                DataRow location_wp = location.addRow();

                location_wp.setValue(COL_RESOURCE, resourceStr + "_WP");
                location_wp.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                location_wp.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                location_wp.setValue("Def", DEF_RunData);

                Color color = (Color) colors.get(AvailabilityActivity.ActivityType.WorkPeriod);
                location_wp.setValue(COL_MXCOLOR, getHexString(color));
            }

            dateList = assetLocationAvailability.getLocationAvailabilityInfo().getMaintenanceSet();

            for (int i = 0; i < dateList.size(); i++) {
                Date[] dates = dateList.get(i);
                startTime = dates[0];
                endTime = dates[1];

                DataRow location_mnt = location.addRow();

                location_mnt.setValue(COL_RESOURCE, resourceStr + "_MNT");
                location_mnt.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                location_mnt.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                location_mnt.setValue("Def", DEF_RunData);

                Color color = (Color) colors.get(AvailabilityActivity.ActivityType.Maintenance);
                location_mnt.setValue(COL_MXCOLOR, getHexString(color));
            }

            dateList = assetLocationAvailability.getLocationAvailabilityInfo().getOperationalSet();

            // Returning here ends buildData. Since the location operational periods are the last
            // thing built, this has the same effect as skipping the loop.
            if (dateList == null || dateList.size() == 0) {
                return;
            }

            for (int i = 0; i < dateList.size(); i++) {
                Date[] dates = dateList.get(i);
                startTime = dates[0];
                endTime = dates[1];

                DataRow location_op = location.addRow();

                location_op.setValue(COL_RESOURCE, resourceStr + "_OP");
                location_op.setValue(COL_STARTTIME, GanttUtil.toTreeGridDate(startTime, clientSession.getTimeZone()));
                location_op.setValue(COL_ENDTIME, GanttUtil.toTreeGridDate(endTime, clientSession.getTimeZone()));

                location_op.setValue("Def", DEF_RunData);

                Color color = (Color) colors.get(AvailabilityActivity.ActivityType.Operational);
                location_op.setValue(COL_MXCOLOR, getHexString(color));
            }
        }


    }


    //Builds the user Interface of the PopUP in the SCHEDULER
    private void buildUI(UIBuilder builder, WebClientSession sess)
            throws IOException, MXException {
        // Options come from the current project id, and UIHelper.updateSync applies their sync
        // setting to the config.
        UIOptions options = getUIOptions(getCurrentProjectId());

        // The grid is read-only: no auto update, deleting, editing or selecting. MainCol puts the
        // tree on the resource column.
        builder.Cfg().put("AutoUpdate", Integer.valueOf(0));
        builder.Cfg().put("MainCol", COL_RESOURCE);
        // Row ids are generated numerically, using the digit set given in IdChars.
        builder.Cfg().put("IdChars", "0123456789");
        builder.Cfg().put("NumberId", Integer.valueOf(1));
        builder.Cfg().put("Deleting", Integer.valueOf(0));
        builder.Cfg().put("Editing", Integer.valueOf(0));
        builder.Cfg().put("Selecting", Integer.valueOf(0));
        builder.Cfg().put("SafeCSS", Integer.valueOf(1));
        builder.Cfg().put("ZIndex", Integer.valueOf(20001));

        // SafeCSS is switched on in the config before GanttUtil.addSafeCSS adds its session-based
        // CSS settings.
        GanttUtil.addSafeCSS(this.clientSession, builder.Cfg());

        UIHelper.updateSync(options, builder.Cfg(), this);
        JSONObject Header = builder.Header();

        // The resource column header uses the same label as the root row's id, so the tree column
        // and the root share a title.
        Header.put(COL_RESOURCE, label("ganttviewer_otherres_rootcategory_label"));
        Header.put(COL_STARTTIME, label("starttime"));
        Header.put(COL_ENDTIME, label("endtime"));
        Header.put(COL_RESTYPE, label("restypeTitle"));

        Header.put(COL_DESCRIPTION, label("descTitle"));

        GanttUtil.applyDefaultStyle(builder.Cfg());

        // An empty def is added first. The named RUN and RUNData defs follow, and rows refer to
        // them by Name.
        JSONArray Defs = builder.Def();

        JSONObject Def = new JSONObject();
        Defs.add(Def);

        Def = new JSONObject();
        Defs.add(Def);
        // RUN is a calculated def. Its rows default their children to the RUN def (CDef), and
        // RUNData is named in GGanttSummaryCDef as the def summed into the parent's run.
        Def.put("Name", DEF_RUN);
        Def.put("Calculated", Integer.valueOf(1));
        Def.put("CDef", "RUN");
        Def.put("GGanttSummaryCDef", "RUNData");

        // The run, start, end and duration of RUN rows are computed by client-side formulas. All
        // of them are set as non-editable.
        Def.put("RUNFormula", "ganttrunsum()");
        Def.put("RUNUndo", "1");
        Def.put("GGanttSummaryCols", "startDate,endDate,,Type,mxTEXT,Class,mxTEXT,id");

        // These tie the run to the RUN, startDate, endDate and DUR columns. They must match the
        // column names added further down.
        Def.put("GGanttRun", "RUN");
        Def.put("GGanttRunStart", "startDate");
        Def.put("GGanttRunEnd", "endDate");
        Def.put("GGanttRunDuration", "DUR");

        Def.put("startTimeFormula", "ganttrunstart()");
        Def.put("startTimeCanEdit", Integer.valueOf(0));
        Def.put("endTimeFormula", "ganttrunend()");
        Def.put("endTimeCanEdit", Integer.valueOf(0));

        Def.put("DURFormula", "ganttrunduration()");
        Def.put("DURCanEdit", "0");
        Def.put("GGanttRunErrorsShift", Integer.valueOf(16));
        Def.put("GGanttRunSummary", Integer.valueOf(0));
        Def.put("GGanttRunHtml", "*2*");
        Def.put("GGanttStart", "");
        Def.put("GGanttEnd", "");
        Def.put("GGanttDuration", "");

        // NoUpload marks RUN rows as not sent back to the server, which fits a read-only grid.
        Def.put("NoUpload", Integer.valueOf(1));

        Def = new JSONObject();
        Defs.add(Def);
        // RUNData rows are hidden in the grid (Visible 0). They exist only to feed their parent
        // RUN row's run.
        Def.put("Name", DEF_RunData);
        Def.put("Visible", Integer.valueOf(0));
        Def.put("GanttRunMove", "");


        GanttUtil.applyDefaultStyle(builder.Cfg());

        builder.Toolbar().put("Visible", Boolean.valueOf(false));

        // Only resource, type and description are visible, with fixed widths. Every column is
        // non-editable.
        JSONObject col = builder.addCol(COL_RESOURCE);
        col.put("Width", Integer.valueOf(180));
        col.put("CanEdit", Integer.valueOf(0));

        col = builder.addCol(COL_RESTYPE);
        col.put("Width", Integer.valueOf(120));
        col.put("CanEdit", Integer.valueOf(0));

        col = builder.addCol(COL_DESCRIPTION);
        col.put("Width", Integer.valueOf(250));
        col.put("CanEdit", Integer.valueOf(0));

        // Start and end are hidden Date columns in the "g" format. They exist for the Gantt and
        // the run formulas, not for reading.
        col = builder.addCol(COL_STARTTIME);
        col.put("CanEdit", Integer.valueOf(0));
        col.put("Type", "Date");
        col.put("Format", "g");
        col.put("Visible", Integer.valueOf(0));
        col.put("CanHide", Integer.valueOf(0));
        col.put("CanPrint", Integer.valueOf(0));

        col = builder.addCol(COL_ENDTIME);
        col.put("Type", "Date");
        col.put("CanEdit", Integer.valueOf(0));
        col.put("Format", "g");
        col.put("Visible", Integer.valueOf(0));
        col.put("CanHide", Integer.valueOf(0));
        col.put("CanPrint", Integer.valueOf(0));

        // RUN, DUR and mxTEXT are hidden and can be neither hidden by the user nor printed. They
        // hold computed data and bar text.
        col = builder.addCol(COL_RUN);
        col.put("Visible", Integer.valueOf(0));
        col.put("CanHide", Integer.valueOf(0));
        col.put("CanPrint", Integer.valueOf(0));

        col = builder.addCol(COL_DURATION);
        col.put("Visible", Integer.valueOf(0));
        col.put("CanHide", Integer.valueOf(0));
        col.put("CanPrint", Integer.valueOf(0));

        col = builder.addCol(COL_MXTEXT);
        col.put("Visible", Integer.valueOf(0));
        col.put("CanHide", Integer.valueOf(0));
        col.put("CanPrint", Integer.valueOf(0));

        // Auto-expand is set from the final column list and header, so it must run after all
        // columns are added.
        UIHelper.setAutoExpand(builder.Cols(), builder.Header());

        // The Gantt object is created last and kept in this.Gantt for loadSchedulerProject. Its
        // "days1" zoom is only a starting value that may be replaced there.
        this.Gantt = builder.addGantt("G");
        this.Gantt.put("Width", Integer.valueOf(500));
        this.Gantt.put("GanttZoom", "days1");
        this.Gantt.put("Format", "g");

        this.Gantt.put("GanttStart", COL_STARTTIME);
        this.Gantt.put("GanttEnd", COL_ENDTIME);
        this.Gantt.put("GanttUnits", GanttUnits.getDefaultUnits());
        this.Gantt.put("GanttDataUnits", GanttUnits.getDefaultUnits());
        this.Gantt.put("GanttHover", Integer.valueOf(2));
        // Bar tips show each row's mxTEXT value, for example "5 / 3" for an item row.
        this.Gantt.put("GanttTip", "*mxTEXT*");

        this.Gantt.put("GanttRunTip", "*2*");
        GanttUtil.createAndAddToolbar(builder, getUIOptions());
    }

    //Checks whether the availability info has any dates set
    private boolean hasAvailabilityInfo(SKDAvailabilityInfo info) {

        // Returns false for null info, or when all three period sets are null or empty. One
        // non-empty set is enough to return true.
        if (info == null) {
            return false;
        }
        if ((!hasDates(info.getMaintenanceSet())) && (!hasDates(info.getOperationalSet()))
                && (!hasDates(info.getWorkPeriodSet()))) {
            return false;
        }
        return true;
    }

    //Checks to see if there is date fields set
    private boolean hasDates(ArrayList<Date[]> dates) {
        // A null list counts as having no dates, the same as an empty one.
        return (dates != null) && (dates.size() > 0);
    }


    //Sets the timeline colors per activity type and item status, once, from the properties
    public void setColors() {

        // Fills both static maps once. The check looks only at colors, so itemStatusColors is
        // filled in the same pass and never on its own.
        if (colors.size() == 0) {
            colors.put(AvailabilityActivity.ActivityType.WorkPeriod, skdu.getColorProperty(PROP_ASSETLOC_WORKPERIOD, Color.ORANGE));
            colors.put(AvailabilityActivity.ActivityType.Maintenance, skdu.getColorProperty(PROP_ASSETLOC_MAINTENANCE, Color.GREEN));
            colors.put(AvailabilityActivity.ActivityType.Operational, skdu.getColorProperty(PROP_ASSETLOC_OPERATIONAL, Color.RED));
            // Balance flags map to colours: 0 ok (green), 1 error (red), 2 warn (orange), 3
            // unknown (black). Flag 3 is the fallback buildData uses.
            itemStatusColors.put(Integer.valueOf(2), skdu.getColorProperty(PROP_TOOLS_WARN, Color.ORANGE));
            itemStatusColors.put(Integer.valueOf(0), skdu.getColorProperty(PROP_TOOLS_OK, Color.GREEN));
            itemStatusColors.put(Integer.valueOf(1), skdu.getColorProperty(PROP_TOOLS_ERROR, Color.RED));
            itemStatusColors.put(Integer.valueOf(3), skdu.getColorProperty(PROP_TOOLS_UNKNOWN, Color.BLACK));
        }
    }

    public String getHexString(Color color) {

        // Masking with 0xFFFFFF drops the alpha byte. Color.GREEN (0xFF00FF00) becomes 0x00FF00,
        // and toHexString gives "ff00".
        String hex = Integer.toHexString(color.getRGB() & 16777215);

        // Left-pads to six digits, so "ff00" becomes "00ff00" and the method returns "#00ff00".
        // Black (0) becomes "#000000".
        while (hex.length() < 6) {
            hex = "0" + hex;
        }

        hex = "#" + hex;
        return hex;
    }

    //Grabs al the informatio that was passed in at the selected rows
    private void setupData(long uniqueId, long startTime, long endTime)
            throws RemoteException, MXException {

        // Loads a work order's availability and stores it in the client session under the keys
        // that buildData and createUIOptions read. Those key spellings must stay identical on both
        // sides.
        Log.debug("OtherResources: WOID: {}, START: {}, END: {}", new Object[]{uniqueId, startTime, endTime});

        // The work order set is opened with the app bean's user info, and the finally block always
        // closes it, even when a service call throws.
        UserInfo ui = this.app.getAppBean().getMbo().getUserInfo();
        MboSetRemote woSet = MXServer.getMXServer().getMboSet("WORKORDER", ui);
        try {
            // Finds the work order by its unique id. Its workorderid, wonum and description are
            // read below.
            MboRemote wo = woSet.getMboForUniqueId(uniqueId);

            MXSession session = this.clientSession.getMXSession();
            SKDAppServiceRemote skdService = (SKDAppServiceRemote) session.lookup("SCHEDULER");

            // The asset and location query passes the requested window, while the item and tool
            // query gets only the work order id and type.
            String[] availParam = {wo.getString("workorderid"), String.valueOf(startTime), String.valueOf(endTime),
                    "WORKORDER"};

            // Item and tool availability is requested independently of the window. buildData later
            // stretches each item or tool bar across the stored window.
            ISKDItemAvailability itemToolAvail =
                    skdService.getItemAvailabilities(session.getUserInfo(), new String[]{wo.getString("workorderid"),
                            "WORKORDER"});

            ISKDAvailability assetLocationAvail = skdService.getAvailabilities(session.getUserInfo(), availParam);

            // The window is stored as strings, so buildData parses it back with Long.parseLong.
            // All six attributes replace any values from an earlier work order.
            this.clientSession.setAttribute("ITEMAVAILABILTY", itemToolAvail);
            this.clientSession.setAttribute("ASSETLOCATIONAVAILABILTY", assetLocationAvail);
            this.clientSession.setAttribute("STARTTIME", String.valueOf(startTime));
            this.clientSession.setAttribute("ENDTIME", String.valueOf(endTime));
            this.clientSession.setAttribute("WONUM", wo.getString("wonum"));
            this.clientSession.setAttribute("DESCRIPTION", wo.getString("description"));
        } finally {
            // Closing here releases the work order set on both the normal and the exception path.
            woSet.close();
        }
    }
}
