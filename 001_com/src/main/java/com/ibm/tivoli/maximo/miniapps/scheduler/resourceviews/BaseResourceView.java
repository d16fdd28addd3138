/*
 * Builds context menus and date tooltips for the resource rows of the scheduler's resource view.
 * The menu event splits the comma-separated row ids, waits for the project model from loadProject,
 * and adds SKD action items in two frames: "R" for resource rows and "RG" for row-group values. In
 * "R", an action qualifies when its object name matches the first resource's reference object; a
 * single selected row also gets hyperlink items. In "RG", an action qualifies by matching the
 * resource or activity, and the row must not be read-only. Each menu item carries its parameters
 * in its Values map. The tooltip event checks the resource's shift, break and modified
 * availability on a date and fills the matching template.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.Selection;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenu;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenuItem;
import com.ibm.tivoli.maximo.miniapps.scheduler.WorkViewBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.ShiftTextResolver;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.GanttConfigInfo;
import com.ibm.tivoli.maximo.skd.model.IGanttConfigInfo;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXResourcePropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.SKDActionInfo;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.skd.util.PerfTimer;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class BaseResourceView extends WorkViewBean {


	
	/**
	 * The id parameter may hold several rows: "R1 , R2" splits into ["R1","R2"] because the
	 * pattern also absorbs the spaces around each comma.
	 */
	@MXEvent(value="async_get_table_context_menu", produces = "text/json")
	public TMenu async_get_table_context_menu(WebClientSession sess,
			@MXEventParam("projectid") String projectId,
			@MXEventParam("id") String id,
			@MXEventParam("col") String column,
			@MXEventParam("value") String value,
			@MXEventParam("selection") JSONObject selection
			) throws Exception {
		TMenu menu = new TMenu();	
		PerfTimer timer = PerfTimer.create("Resource View: async_get_table_context_menu(" + projectId + "," + id +","+column+","+value+")");
		Selection selected = new Selection(selection);
		getContextMenuFor(menu, sess.getUserInfo(), projectId, column, value, id.split("\\s*,\\s*"), selected);
		timer.logDelta("Done");
		return menu;
	}
	
	/**
	 * get context menu items for the resource list page 
	 * @param menu
	 * @param userInfo
	 * @param projectId
	 * @param propName
	 * @param propValue
	 * @param ids
	 * @param selected
	 * @return
	 * @throws Exception
	 */
	protected TMenu getContextMenuFor(TMenu menu, UserInfo userInfo, String projectId, String propName, String propValue, String[] ids, Selection selected) throws Exception {
		PerfTimer timer = PerfTimer.create("getContextMenuFor()");
		Future<MXGanttModel> modelFuture = loadProject(null);
		// Blocks until the project model is loaded; a failed load surfaces here as an
		// ExecutionException thrown to the caller.
		MXGanttModel model = modelFuture.get();
		timer.tick();
		GanttConfigInfo ganttConfigInfo = (GanttConfigInfo) model
				.getGanttConfigInfo();
				// Null when the clicked column is not a configured resource property; in that case
				// no "R" items are added.
				IMXResourcePropertyInfo resproptinfo = ganttConfigInfo.getResourcePropertyInfo(propName);
				
				// get menu option
					// add menu if defined
					if (resproptinfo != null) {
						// a missing value is treated as empty
						if (propValue == null) 
							propValue =  "";
						//  Run Action menu of all SKD actions.
						addActionMenuItems(menu, ids, modelFuture,projectId, propName, propValue, selected, "R");
					}
				
					// Run action in Row Grouping values.
					if ("G".equalsIgnoreCase(propName) ||
						propName.equals("name"))
						addActionMenuItems(menu, ids, modelFuture, projectId, propName, propValue, selected, "RG");
					
				timer.tick();
				timer.tick();
		// Returns the same menu object it was given, now filled with any items that were added.
		return menu;
	}
		/**
		 * add action menu items
		 * @param popupmenu
		 * @param selectedresources
		 * @param modelFuture
		 * @param projectId
		 * @param colName
		 * @param colValue
		 * @param selected
		 * @param frame
		 * @throws Exception
		 */
		protected void addActionMenuItems(TMenu popupmenu, String[] selectedresources,
				Future<MXGanttModel> modelFuture, String projectId, String colName, String colValue, Selection selected,String frame) throws Exception {
			// In the "RG" frame the last entry of selectedresources is the activity and colValue
			// is the resource id, not a property value.
			if ("RG".equalsIgnoreCase(frame)) {
				try {
					MXGanttModel model = modelFuture.get();
					HashMap<String, HashMap<String, SKDActionInfo>> skdactioninfo = model.getSkdActionInfo();
					// No SKD actions are defined, so no items are added.
					if (skdactioninfo.isEmpty())
						return;
					// Uses only the last id as the activity, e.g. ["A1","A2"] gives "A2".
					String activityid = selectedresources[selectedresources.length-1];
					MXActivity act = (MXActivity) GanttUtil.findActivityById(activityid, modelFuture.get().getRootActivity(), modelFuture.get());
					MXResource res = (MXResource) GanttUtil.findResourceById(colValue, modelFuture.get().getRootResource(), modelFuture.get());
					if ( act == null ) return;
					if ( res == null ) return;
					// A read-only activity gets no action items. A missing _READONLY property
					// counts as editable.
					Boolean isreadonly = (Boolean) act.getProperty("_READONLY");
					if (isreadonly != null && isreadonly == true) return;
					
					// Only the actions grouped under "SKDACTIVITY" are offered, in whatever order
					// sortSKDAction returns for this frame.
					HashMap<String, SKDActionInfo> skdactivityactions = sortSKDAction(skdactioninfo.get("SKDACTIVITY"),frame);
					Iterator<SKDActionInfo> actions = skdactivityactions.values().iterator();
					while (actions.hasNext()) {
						SKDActionInfo pmactionsValue =  actions.next();
						if (pmactionsValue != null) {
							if(pmactionsValue.getMultiRec() =="true" || (pmactionsValue.getMultiRec() == "false" && selectedresources.length == 1)) {
								// An action with no license, or an empty one, is always allowed;
								// otherwise isLicensePresent decides.
								if (pmactionsValue.getLicense() == null || pmactionsValue.getLicense().equalsIgnoreCase("") || isLicensePresent(pmactionsValue.getLicense())){
									String actionObjectName = pmactionsValue.getObjectName();
									// The action qualifies when its object name is "ALL" or
									// equals, ignoring case, the resource's _REFOBJECTNAME or the
									// activity's _OBJECTNAME.
									if (actionObjectName.equalsIgnoreCase("ALL") ||
											actionObjectName.equalsIgnoreCase((String) res.getProperty("_REFOBJECTNAME")) ||
											actionObjectName.equalsIgnoreCase((String) act.getProperty("_OBJECTNAME"))) {
										TMenuItem item = popupmenu.newItem(pmactionsValue.getTitle(), pmactionsValue.getActionName());
										item.Values.put("projectid", projectId);
										item.Values.put("skdobjectname", pmactionsValue.getSKDObjectName());
										item.Values.put("objectname", pmactionsValue.getObjectName());
										item.Values.put("actionname", pmactionsValue.getActionName());
										item.Values.put("multirec", pmactionsValue.getMultiRec());
										item.Values.put("title", pmactionsValue.getTitle());
										item.Values.put("selectedrows", selectedresources.length+"");
										// One selected row uses the dialog name as it is. Several
										// rows prefix "LIST_", so "X" becomes "LIST_X". If several
										// rows are selected and there is no dialog name, no
										// dialogname key is set.
										if(selectedresources.length == 1){
											item.Values.put("dialogname", pmactionsValue.getDialogName());
										} else {
											if(pmactionsValue.getDialogName() != null && !pmactionsValue.getDialogName().equals("")){
												item.Values.put("dialogname", "LIST_"+pmactionsValue.getDialogName());
											}
										}
										// The default uniqueid is the activity's object id. For
										// "writeworklog" it is replaced below by the parent object
										// id.
										item.Values.put("uniqueid", String.valueOf((Object) act.getProperty("_OBJECTID")));
										item.Values.put("projectid", projectId);
										item.Values.put("activityid", act.getID());
										item.Values.put("resourceid",res.getID());
										Long objectId = (Long)act.getProperty("_OBJECTID");
										// String concatenation turns a missing _OBJECTID or
										// _PARENTOBJID into the text "null" rather than failing.
										item.Values.put("objectid",objectId+"" );
										Long parentobjid = (Long)act.getProperty("_PARENTOBJID");
										if(pmactionsValue.getActionName().equalsIgnoreCase("writeworklog")){
											item.Values.put("uniqueid",parentobjid+"" );
												
										}
										item.Values.put("parentobjid",parentobjid+"" );
										// Joins the raw selected ids with commas, e.g. ["A1","A2"]
										// gives "A1,A2". This differs from the "R" frame, which
										// sends bracketed object ids.
										String selection = "";
										String comma = "";
										for ( int i=0; i < selectedresources.length; i++ ) {
											selection += comma + selectedresources[i];
											comma = ",";
										}
										item.Values.put("selection", selection);
									}
								}
							}
						}
					}					
				} catch (Throwable th) {
					// oops - no popup menus!
					return;
				}
				// The "RG" frame ends here and never falls through to the resource-row logic
				// below.
				return;
			}
			try {
				MXGanttModel model = modelFuture.get();
				HashMap<String, HashMap<String, SKDActionInfo>> skdactioninfo = model.getSkdActionInfo();
				if (skdactioninfo.isEmpty())
					return;
				// If there is no "SKDACTIVITY" group, the iteration below fails and the catch
				// returns with no items.
				HashMap<String, SKDActionInfo> skdactivityactions = sortSKDAction(skdactioninfo.get("SKDACTIVITY"),frame);
	
				// In the "R" frame the first selected id is the resource used for object-name
				// matching and for the item's uniqueid.
				MXResource res = (MXResource) GanttUtil.findResourceById(selectedresources[0], model.getRootResource(), model);
				if (res == null) return;
				Iterator<SKDActionInfo> actions = skdactivityactions.values().iterator();
				while (actions.hasNext()) {
					SKDActionInfo pmactionsValue =  actions.next();
					if (pmactionsValue != null) {
						if(pmactionsValue.getMultiRec() =="true" || (pmactionsValue.getMultiRec() == "false" && selectedresources.length == 1)) {
							if (pmactionsValue.getLicense() == null || pmactionsValue.getLicense().equalsIgnoreCase("") || isLicensePresent(pmactionsValue.getLicense())){
								if (pmactionsValue.getMultiRec() == "true") {
									// validate selected rows are same type
									boolean sameResources = true;
									String refObjName = "";
									// The first row sets the reference type and each later row is
									// compared with it; the loop stops at the first mismatch.
									for (int l = 0; l < selectedresources.length; l++) {
										MXResource resource = (MXResource) GanttUtil.findResourceById(selectedresources[l], model.getRootResource(), model);
										if (l == 0) 
											refObjName = ""+resource.getProperty("_REFOBJECTNAME");
										if (l > 0)
											if (!refObjName.equalsIgnoreCase(""+resource.getProperty("_REFOBJECTNAME"))) {
												sameResources = false;
												break;
											}
									}
									if (!sameResources)
										continue;
								}
								// Matches against the first resource only. Unlike the "RG" frame,
								// "ALL" gets no special treatment here.
								if (pmactionsValue.getObjectName().equalsIgnoreCase(""+res.getProperty("_REFOBJECTNAME"))) {
									TMenuItem item = popupmenu.newItem(pmactionsValue.getTitle(), pmactionsValue.getActionName());
									item.Values.put("projectid", projectId);
									item.Values.put("skdobjectname", pmactionsValue.getSKDObjectName());
									item.Values.put("objectname", pmactionsValue.getObjectName());
									item.Values.put("actionname", pmactionsValue.getActionName());
									item.Values.put("multirec", pmactionsValue.getMultiRec());
									item.Values.put("title", pmactionsValue.getTitle());
									item.Values.put("selectedrows", selectedresources.length+"");
									if(selectedresources.length == 1){
										item.Values.put("dialogname", pmactionsValue.getDialogName());
									} else {
										if(pmactionsValue.getDialogName() != null && !pmactionsValue.getDialogName().equals("")){
											item.Values.put("dialogname", "LIST_"+pmactionsValue.getDialogName());
										}
									}
									// uniqueid always names the first resource, while selection
									// below lists all of them.
									item.Values.put("uniqueid", String.valueOf((Object) res.getProperty("_OBJECTID")));
									//put in the list of all resources
									String selection = "[";
									String comma = "";
									for ( int i=0; i < selectedresources.length; i++ ) {
										MXResource res1 = (MXResource) GanttUtil.findResourceById(selectedresources[i], model.getRootResource(), model);
										selection += comma + String.valueOf((Object) res1.getProperty("_OBJECTID"));
										comma = ",";
									}
									selection += "]";
									item.Values.put("selection", selection);
									// For resource actions the action name is also passed as the
									// linked app.
									item.Values.put("linkedapp", pmactionsValue.getActionName());
								}
							}
						}
					}
				}
					
					// add group link app.
					if (selectedresources.length == 1) {
						// caption for the hyperlink menu items
						SKDUIInfo skdUIInfo = loadSKDUIInfo();
						// Hyperlink items are added only for a single selected row. Any failure
						// here, such as a missing caption message or property info, ends the
						// method but keeps the items already added.
						try {
							// The caption comes from the user's locale data and prefixes each
							// hyperlink item title.
							String title = skdUIInfo.getSKDUserLocaleData().getSKDMessage("PopupmenuCaptionHYPERLINK").getMessageValue();
							IGanttConfigInfo ganttConfigInfo = modelFuture.get()
							.getGanttConfigInfo();
							IMXResourcePropertyInfo resproptinfo = ganttConfigInfo.getResourcePropertyInfo(colName);
							// get app link details
							HashMap<String, String> applinklist = resproptinfo.getApplinkAppList(String.valueOf((Object) res.getProperty("_REFOBJECTNAME")));
							// The linked object and attribute are looked up by the resource's
							// reference object name, the same key used for the app list.
							String applinkobject = resproptinfo.getApplinkObject(String.valueOf((Object) res.getProperty("_REFOBJECTNAME")));
							String attrname = resproptinfo.getAttrName(String.valueOf((Object) res.getProperty("_REFOBJECTNAME")));
							// run through map
							for (Map.Entry<String, String> map : applinklist.entrySet()) {
							    TMenuItem item = popupmenu.newItem(title+" "+map.getValue(), "GOTO");
								item.Values.put("title", title+" "+map.getValue());
								item.Values.put("dialogname", "GOTO");
								item.Values.put("uniqueid", res.getProperty("_OBJECTID"));
								item.Values.put("objectname", applinkobject);
								item.Values.put("linkedvalue", "");
								item.Values.put("linkedattribute", attrname);
								item.Values.put("linkedapp", map.getKey());
							}
							// link to the availability override application
							TMenuItem item = popupmenu.newItem(title+" "+getAppDescForApp("SCHOVAVAIL", getUserInfo()), "GOTO");
							item.Values.put("title", title+" "+getAppDescForApp("SCHOVAVAIL", getUserInfo()));
							item.Values.put("dialogname", "GOTO");
							item.Values.put("uniqueid", res.getProperty("_OBJECTID"));
							item.Values.put("objectname", "SKDOVERRIDEAVAIL");
							item.Values.put("linkedvalue", "");
							item.Values.put("projectname","");
							item.Values.put("linkedattribute", "SKDOVERRIDEAVAIL");
							item.Values.put("linkedapp", "schovavail");
						} catch (Throwable th) {
							// oops - no popup menus!
							return;
						}
					}
				
			} catch (Throwable th) {
				// oops - no popup menus!
				return;
			}

		}
		
		/**
		 * Loads a shift, break or modified availability tooltip for the given resource row and date
		 * @param sess the web client session
		 * @param projectid the project id
		 * @param col the column for which the tooltip is needed
		 * @param id the resource row for which the tooltip is needed
		 * @param date the date for the tooltip
		 * @return the tooltip for the given date
		 */
		@Override
		@MXEvent("async_get_tooltip_for_date")
		public DynamicTooltip getTooltipForDate(WebClientSession sess,
				@MXEventParam("projectid") String projectid,
				@MXEventParam("col") String col, @MXEventParam("id") String id,
				@MXEventParam("date") long date) throws MXException,
				RemoteException, InterruptedException, ExecutionException {
			// The client sends the date as a long; it is converted to a Maximo Date before the
			// shift lookups.
			Date d = TreeGridUtil.toMaximoDate(date);
			Log.debug("Fetching ToolTip for Date: {}, for Row: {}", d, id);
			try {

				Future<MXGanttModel> model = loadProject(null);
				MXResource res = (MXResource) GanttUtil.findResourceById(id, model.get().getRootResource(), model.get());
				// An unknown row id yields no tooltip rather than an error.
				if (res == null)
					return null;
				AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo = getShiftWorkPeriodInfoForDate(res, model.get(), d);		
				AbstractTreeGridMiniAppBean.ShiftInfo breakInfo = getShiftBreakInfoForDate(res, model.get(), d);
				IMXActivity modavail = getModAvailForDate(res, model.get(), d);
				// No shift, break or modified availability on that date means there is nothing to
				// show.
				if (shiftInfo == null && breakInfo == null && modavail == null)
					return null;

				DynamicTooltip tt = new DynamicTooltip();
				// Template precedence is modified availability, then break, then shift. For
				// example, a date with both a break and a shift uses the break template.
				String template = "shift_tooltip_template";
				if (modavail != null)
					template = "modavail_tooltip_template";
				else if (breakInfo != null)
					template = "break_tooltip_template";
				String tip = loadTooltip(template);
				// Placeholders in the template are resolved from all three lookup results,
				// whichever template was chosen, plus the model and the session user.
				TextReplacement repl = TextReplacement
						.newPrefixDollarTextReplacement(new ShiftTextResolver(
								shiftInfo, breakInfo, modavail, model.get(),sess.getUserInfo()));
				tt.htmlTip = repl.doReplacements(tip);
				return tt;
			} catch (IOException e) {
				// Only IOException is caught here, for example from loading the template; it is
				// logged and no tooltip is returned. The other declared exceptions reach the
				// caller.
				Log.error("Failed to create Tooltip", e);
				return null;
			}
		}
		
}
