/*
 * Serves the resource-hours Gantt view. It builds the toolbar options and answers client events
 * for the layout, resource rows over a date range, display-mode changes, date tooltips and
 * per-resource context menus. getProjectData stores the last requested range in startDate and
 * endDate, so a later request without a range replays it. Data comes back as a ROOT row with one
 * CRAFT child per resource, whose fields and load/availability values are filled in by
 * ResourceHoursViewModelHelper. Context menus combine SKDACTIVITY actions matching the resource's
 * object name with GOTO links to applications the user is authorized for. These links use the
 * scheduler service looked up in the constructor.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.Selection;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenu;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenuItem;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewUIHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.SKDActionInfo;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.skd.util.PerfTimer;
import com.ibm.tivoli.maximo.util.Range;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class ResourceMaxHoursView extends BaseLargeGanttView
	{
	/**
	 * Scheduler service fetched from MXServer in the constructor; it stays null if the lookup
	 * throws, because the error is only printed.
	 */
	SKDAppService		scheduler;
	/**
	 * Last range received by getProjectData; a request that sends -1 for either bound reuses this
	 * pair.
	 */
	Date				startDate;
	Date				endDate;
	
	public ResourceMaxHoursView()
		{
		super();
		try
			{
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
			}
		catch (Throwable t)
			{
			t.printStackTrace();
			}
		}

	@Override
	protected UIOptions createUIOptions(String projectId) throws IOException, MXException
		{
		UIOptions opts = new UIOptions(getSchedulerProperties());
		
		opts.mode = UIOptions.UIMode.Resources;
		
		// The configuration id includes the project id, so each schedule keeps its own grid layout
		// settings.
		opts.cfgId = CfgId("RHVM_" + projectId);
		opts.syncEnabled = true;
		opts.syncId = "schedmax_sync";
		opts.toolbarVisible = true;
		opts.resizeOptions = 1;
		opts.ganttCanHide=false;
		
		opts.toolbar.addItem("Print");
		opts.toolbar.addItem("Columns");
		opts.toolbar.addItem("ExpandAll");
		opts.toolbar.addItem("CollapseAll");
		addResourceDisplay(opts);
		addRefreshResource(opts);
		return opts;
		}

	private void addFilterWorkorderForResource(UIOptions opts)
		{
		// Switch = 1 makes this a toggle. Checking it calls the client function
		// _enableFilterWorkAction and unchecking it calls _disableFilterWorkAction. Value 0 starts
		// it unchecked, showing the off icon.
		UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("FILTERWORK");
		ti.type = "Button";
		ti.onCheck = "this._enableFilterWorkAction()";
		ti.onUnCheck = "this._disableFilterWorkAction()";
		ti.tooltip =  label("tg_filter_wo_for_resoources");
		ti.icon = "miniapps/scheduler/ac28_labourFilter_off.png";
		ti.iconChecked = "miniapps/scheduler/ac28_labourFilter_on.png";
		ti.Height = 28;
		ti.width = 30;
		ti.Switch = 1;
		ti.value = 0;
		}

	

	private void addRefreshResource(UIOptions opts)
	{
	// Plain toolbar button; its name REFRESH_RESOURCES is what the client matches on when it is
	// pressed.
	UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("REFRESH_RESOURCES");
	ti.type = "Button";
	ti.tooltip =  label("tg_refresh_resources");
	ti.icon = "miniapps/scheduler/nav_icon_refresh.gif";
	ti.Height = 28;
	ti.width = 30;
	ti.Switch = 1;
	ti.value = 0;
	}
	
	
	@MXEvent(value = "async_load_project_ui", produces = "text/json")
	public JSONObject getLayoutUI(WebClientSession sess, @MXEventParam("appname") String appName, @MXEventParam("projectid") String projectId) throws Exception
		{
		// The layout is built from the schedule's project start/end, not from the range last
		// requested for data.
		return ResourceHoursViewUIHelper.getLayoutUI(sess, this, getUIOptions(), loadSKDUIInfo(), getSchedule(), getSchedule().getProjectStartEnd());
		}
	
	@MXEvent(value = "async_load_project_data", produces = "text/json")
	public JSONObject getProjectData(@MXEventParam("start") long start, @MXEventParam("end") long end) throws Exception
		{
		// Either bound being -1 means the client sent no range.
		if (start == -1 || end == -1)
			{
			// no range given: reuse the last requested range, if any
			if (startDate != null && endDate != null)
				{
				return getProjectDataForDates(startDate, endDate);
				}
			else
				{
				// With no stored range the reply is a bare ROOT row carrying no resources and no
				// _start/_end.
				UIBuilder data = new DataBuilder();
				DataRow row = data.addRow();
				row.setValue("id", "ROOT");
				return data;
				}
			}

		// Dates are converted with the view's time zone and stored before loading, so a later
		// request without a range replays exactly this window.
		startDate = TreeGridUtil.fromTreeGridDate(start, getTimeZone());
		endDate = TreeGridUtil.fromTreeGridDate(end, getTimeZone());
		return getProjectDataForDates(startDate, endDate);
		}

	@MXEvent(value = "async_change_resource_display_mode", produces = "text/json")
	public JSONObject changeResourceDisplayMode(WebClientSession sess,@MXEventParam("display") String display) throws Exception
		{
		// Reload = 1 on the reply tells the client to reload. This reply is sent even if setting
		// or saving the value throws, since that error is swallowed.
		ReplyBuilder reply = ReplyBuilder.OK_RELOAD_MODEL_INSTANCE_READONLY;
		try
			{
			// Saved on the app bean because processResoures reads RESOURCEDISPLAY from there on
			// the next data load.
			app.getAppBean().setValue("RESOURCEDISPLAY", display);
			app.getAppBean().save();
			}
		catch (Throwable t)
			{	
			}
		reply.IO().put("Reload", 1);
		return ReplyBuilder.OK_RELOAD_MODEL_INSTANCE_READONLY;
		}	
	
	
	public JSONObject getProjectDataForDates(Date start, Date end)
		{
		Log.debug("ResourceMaxHoursView: Loading Date for start: {}, end: {}", start, end);
		UIBuilder data = new DataBuilder();
		DataRow row = data.addRow();
		row.setValue("id", "ROOT");
		// The ROOT row carries the requested window as epoch milliseconds in _start and _end.
		row.setValue("_start", start.getTime());
		row.setValue("_end", end.getTime());		

		// Without a resource manager, only the ROOT row with its dates is returned.
		if (getSchedule().getResourceManager() == null)
			{
			Log.warn("Missing Resource Manager on Schedule.  Can't get resource data.");
			return data;
			}
		
		try
			{
			processResoures(row, getSchedule(), new Range<Date>(start, end));
			}
		catch (IOException | MXException e)
			{
			// On an IO or MX error the trace is printed and the rows added before the failure are
			// still returned.
			e.printStackTrace();
			}
				
		return data;
		}

	private void processResoures(DataRow parentNode, Schedule model, Range<Date> dateRange) throws IOException, MXException
		{
		// The visible range is set on the model before resources are fetched, so getResources and
		// applyLoadAndAvail work on the same window.
		model.setCurrentVisibleRange(dateRange);
		Iterator<IMXResource> resources = model.getResourceManager().getResources(model,dateRange).iterator();
		// The bean holds the external RESOURCEDISPLAY value; the translator turns it into the
		// internal value the model expects. These three settings must be applied before the loop
		// so each resource's load and availability use them.
		model.setResourceDisplay(MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("RESOURCEDISPLAY", app.getAppBean().getString("RESOURCEDISPLAY")));
		model.setAlternateAvail(app.getAppBean().getBoolean("ALTERNATEAVAIL"));
		model.setWeekday(app.getAppBean().getString("STARTWEEKDAY"));
		while (resources.hasNext())
			{
			IMXResource resource = resources.next();
			// The first resource whose data group is COSTTYPE ends the whole method, so neither it
			// nor any resource after it gets a row.
			if("COSTTYPE".equals(resource.getProperty("_DATAGROUPNAME")))
				{
				return;
				}
			DataRow row = parentNode.addRow();
			// Def selects the TreeGrid row definition CRAFT for every resource row.
			row.put("Def", "CRAFT");
			TGJsonWriter writer = new TGIBMJsonWriter(row);
			ResourceHoursViewModelHelper.applyResourceProperties(writer, resource, getSerializationHelper(), true);
			ResourceHoursViewModelHelper.applyLoadAndAvail(writer, resource, model, clientSession.getUserInfo(), getSerializationHelper(), getUIOptions());
			}
		}

	@MXEvent(value = "async_get_tooltip_for_date")
	@Override
	public DynamicTooltip getTooltipForDate(WebClientSession sess, @MXEventParam("projectid") String projectid, @MXEventParam("col") String col, @MXEventParam("id") String id, @MXEventParam("date") long date) throws MXException, RemoteException, InterruptedException, ExecutionException
		{
		try
			{
			// The TreeGrid date is converted to a Maximo date before lookup; an IOException yields
			// a null tooltip instead of an error reply.
			Date d = TreeGridUtil.toMaximoDate(date);
			Log.debug("Fetching Resource Hours ToolTip for Maximo Date: {}, Long Date: {} , for Row: {}", d, date, id);
			return ResourceHoursViewUIHelper.getTooltipForDate(this, getSchedule(), id, d);
			}
		catch (IOException e)
			{
			Log.error("Failed to create Tooltip", e);
			return null;
			}
		}
	
	@Override
	protected void addMessages(JSONObject msgs)
		{
		super.addMessages(msgs);
		msgs.put("loading_resources", label("loading_resources"));
		}	
	
	
	@MXEvent(value = "async_get_table_context_menu", produces = "text/json")
	public TMenu async_get_table_context_menu(WebClientSession sess, @MXEventParam("projectid") String projectId, @MXEventParam("id") String id, @MXEventParam("col") String column, @MXEventParam("value") String value, @MXEventParam("selection") JSONObject selection) throws Exception
		{
		TMenu menu = new TMenu();
		Log.debug("{}.async_get_table_context_menu: id:{}, col: {}, value: {}, sel: {}", this.getClass().getSimpleName(), id, column, value, selection);
		PerfTimer timer = PerfTimer.create(this.getClass().getSimpleName() + ": async_get_table_context_menu(" + projectId + "," + id + "," + column + "," + value + ")");
		Selection selected = new Selection(selection);
		// The id string is split on commas with any surrounding whitespace, e.g. "R1 , R2" becomes
		// ["R1","R2"].
		getContextMenuFor(menu, sess.getUserInfo(), projectId, column, value, id.split("\\s*,\\s*"), selected);
		timer.done();
		return menu;
		}

	protected TMenu getContextMenuFor(TMenu menu, UserInfo userInfo, String projectId, String propName, String propValue, String[] ids, Selection selected) throws Exception
		{
		PerfTimer timer = PerfTimer.create(this.getClass().getSimpleName() + ".getContextMenuFor()");
		// get() blocks until the schedule model is available.
		Future<? extends IMXGanttModel> modelFuture = getScheduleFuture();
		
		IMXGanttModel model = modelFuture.get(); 
		
		// Menu items come from the "SKDACTIVITY" actions designated for the selected resource
		addActionMenuItems(menu, ids, modelFuture, projectId, propName, propValue, selected, "R");

		timer.done();
		return menu;
		}

	
	protected void addActionMenuItems(TMenu popupmenu, String[] selectedresources, Future<? extends IMXGanttModel> modelFuture, String projectId, String colName, String colValue, Selection selected, String frame) throws Exception
		{
		Log.debug("ResourceMaxHours.addActionMenuItems: colName:{}, resources:{}, selection: {}, frame: {}",  colName, selectedresources, selected, frame);
		// Only a single selected id goes on; with two ids, e.g. ["R1","R2"], the menu stays empty.
		if (selectedresources.length!=1)
			{
			return;
			}
		try
			{
			IMXGanttModel model = modelFuture.get();
			IMXResource res = model.getResourceForId(selectedresources[0]);
			// An id that maps to no resource in the model also yields an empty menu.
			if (res==null)
				{
				Log.debug("ResourceMaxHours.addActionMenuItems: No Resource for {}",selectedresources[0]);
				return;
				}
			Log.debug("RESOURCE: {}",res);
			String activityid = selectedresources[selectedresources.length - 1];
			
			HashMap<String, HashMap<String, SKDActionInfo>> skdactioninfo = model.getSkdActionInfo();
			// With no action info at all, the method returns before the GOTO links below are
			// added.
			if (skdactioninfo.isEmpty())
				{
				return;
				}

			HashMap<String, SKDActionInfo> skdactivityactions = sortSKDAction((HashMap<String, SKDActionInfo>) skdactioninfo.get("SKDACTIVITY"), frame);

			Iterator<SKDActionInfo> actions = skdactivityactions.values().iterator();
			while (actions.hasNext())
				{
				SKDActionInfo pmactionsValue = actions.next();
				// An action qualifies when it allows multiple records, or when it is single-record
				// and exactly one id is selected.
				if (pmactionsValue != null && (pmactionsValue.getMultiRec() == "true" || (pmactionsValue.getMultiRec() == "false" && selectedresources.length == 1)))
					{
					// An action with no license, or an empty one, is always offered; otherwise the
					// license must be present.
					if (pmactionsValue.getLicense() == null || pmactionsValue.getLicense().equalsIgnoreCase("") || isLicensePresent(pmactionsValue.getLicense()) == true)
						{
						if (pmactionsValue.getMultiRec() == "true")
							{
							String refObjName = "";
							boolean sameResources = true;
							for (int l = 0; l < selectedresources.length; l++)
								{
								if (l == 0)
									{
									refObjName = "" + res.getProperty("_OBJECTNAME");
									}
								if (l > 0 && !refObjName.equalsIgnoreCase("" + res.getProperty("_OBJECTNAME")))
									{									
									sameResources = false;
									break;	
									}
								}
							if (!sameResources)
								{
								continue;
								}
							}
						// Only actions whose object name equals the resource's _OBJECTNAME,
						// ignoring case, become menu items.
						if (pmactionsValue.getObjectName().equalsIgnoreCase("" + res.getProperty("_OBJECTNAME")))
							{
							TMenuItem item = popupmenu.newItem(pmactionsValue.getTitle(), pmactionsValue.getActionName());
							item.Values.put("projectid", projectId);
							item.Values.put("skdobjectname", pmactionsValue.getSKDObjectName());
							item.Values.put("objectname", pmactionsValue.getObjectName());
							item.Values.put("actionname", pmactionsValue.getActionName());
							item.Values.put("multirec", pmactionsValue.getMultiRec());
							item.Values.put("title", pmactionsValue.getTitle());
							item.Values.put("selectedrows", selectedresources.length + "");

							// A single selection passes the dialog name unchanged. Otherwise a
							// non-empty name gets the LIST_ prefix, and an empty one leaves
							// dialogname unset.
							if (selectedresources.length == 1)
								{
								item.Values.put("dialogname", pmactionsValue.getDialogName());
								}
							else
								{
								if (!(pmactionsValue.getDialogName() == null || pmactionsValue.getDialogName().equals("")))
									{									
									item.Values.put("dialogname", "LIST_" + pmactionsValue.getDialogName());
									}
								}
							item.Values.put("uniqueid", res.getProperty("_OBJECTID") + "");
							// Builds a bracketed, comma-separated list with one _OBJECTID entry
							// per selected id; e.g. one id with _OBJECTID 42 gives "[42]".
							String selection = "[";
							String comma = "";
							for (int i = 0; i < selectedresources.length; i++)
								{
								selection = selection + comma + res.getProperty("_OBJECTID");
								comma = ",";
								}
							selection = selection + "]";
							item.Values.put("selection", selection);
							item.Values.put("linkedapp", pmactionsValue.getActionName());
							}
						}
					}
				}
			
			// Applications linked to the resource's object name; getAuthAppDescMap keeps those the
			// user may open, keyed by app name with the description as value.
			List<String> apps = scheduler.getSKDDD().getAppFromMaxApps(res.getString("_OBJECTNAME"), getUserInfo());
			if(apps!=null)
				{
				SKDUIInfo skdUIInfo = loadSKDUIInfo();
				scheduler.getSKDDD().getPropertyInfoMapBySKDObjectName("SKDRESOURCE");
				
				HashMap<String, String> appDesc = new HashMap<String, String>();
				Map<String, String> authList = scheduler.getAuthAppDescMap(getUserInfo(), apps, appDesc);
				if (authList != null)
					{
					String title = skdUIInfo.getSKDUserLocaleData().getSKDMessage("PopupmenuCaptionHYPERLINK").getMessageValue();
					for (Map.Entry<String, String> me : authList.entrySet())
						{
						// Each caption is the localized hyperlink caption, a space and the app
						// description. The app name is stored as objectname, linkedattribute and
						// linkedapp.
						TMenuItem item = popupmenu.newItem(title + " " + me.getValue(), "GOTO");
						item.Values.put("title", title + " " + me.getValue());
						item.Values.put("dialogname", "GOTO");
						item.Values.put("uniqueid", res.getProperty("_OBJECTID"));
						item.Values.put("objectname",me.getKey());
						item.Values.put("linkedvalue", "");
						item.Values.put("linkedattribute", me.getKey());
						item.Values.put("linkedapp",  me.getKey());
						}
					// link to the override availability application
					TMenuItem item = popupmenu.newItem(title + " " + getAppDescForApp("SCHOVAVAIL", getUserInfo()), "GOTO");
					// Caption is built the same way as the entries above, using the description of
					// SCHOVAVAIL.
					item.Values.put("title", title + " " + getAppDescForApp("SCHOVAVAIL", getUserInfo()));
					item.Values.put("dialogname", "GOTO");
					item.Values.put("uniqueid", res.getProperty("_OBJECTID"));
					item.Values.put("objectname", "SKDOVERRIDEAVAIL");
					item.Values.put("linkedvalue", "");
					item.Values.put("projectname","");
					item.Values.put("linkedattribute", "SKDOVERRIDEAVAIL");
					item.Values.put("linkedapp", "schovavail");
					}
				}
			}
		catch (Throwable nomenus)
			{
			}
		}
	
	}
