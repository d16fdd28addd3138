/*
 * Serves the crew assignment resource view of the scheduler. It sets up the grid and Gantt
 * options, and it answers client events for view toggling, paging, loading, context menus, drag
 * moves, splits, reassignments and deletions. Model edits follow one path: look up the activity
 * and resource by ID, change reservations, segments and assignment properties on the live
 * MXGanttModel, then copy the parent activity into an ActivityChange and send it to the
 * SKDAppServiceBean, marking the app MBO modified on the way. The project MBO's viewtype flag
 * picks week or day view, which sets the sync and config IDs and whether editing is allowed.
 * loadProject wraps the inherited loader so that a model gets its reservation listener registered
 * only once.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.Selection;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenu;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenuItem;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.BaseResourceView;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ReservationsProvider;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDActivityDuration;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDReservationChangeListener;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.applet.util.SKDUtility;
import com.ibm.tivoli.maximo.skd.beans.CASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.ActivityChange;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.model.IGanttConfigInfo;
import com.ibm.tivoli.maximo.skd.model.IMXResourcePropertyInfo;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXSegmentActivity;
import com.ibm.tivoli.maximo.skd.model.MXSegmentManager;
import com.ibm.tivoli.maximo.skd.model.SKDActionInfo;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.datagroup.amcrew.SKDAMCrewSegmentInfo;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.SKDSegmentInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.IOException;
import java.math.RoundingMode;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Future;

import javax.servlet.ServletException;

import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

public class CrewAssignViewBean extends BaseResourceView {
	/**
	 * Separator inside the packed craft-skill entries that setSkillMapping parses as skill, vendor
	 * and contract fields. An empty field shows up as two separators in a row.
	 */
	protected static final String QBE_SEPARATOR_TOKEN = "§";
	/**
	 * Created lazily by loadProject the first time it runs and then reused for every later load,
	 * so all listeners registered by this bean share one provider.
	 */
	private ReservationsProvider reservationProvider;
	
	/**
	 * Week view is reported only when the app bean and its project MBO both exist and the MBO's
	 * viewtype boolean is false. A missing bean or MBO counts as day view.
	 */
	static boolean isCrewWeekView(AppInstance app) throws RemoteException,
			MXException {
		CASNProjectAppBean crewAppBean = (CASNProjectAppBean)app.getAppBean();
		if (crewAppBean != null) {
			SKDProject skdProject = (SKDProject)crewAppBean.getMbo();
			if (skdProject != null && skdProject.getBoolean("viewtype") == false)
				return true;
		}
		return false;
	}

    @Override
    protected UIOptions createUIOptions(String id) throws MXException, IOException {
        // Options are built from the scheduler properties. Without a max.sort.columns property,
        // three sort columns are allowed.
        UIOptions opts = new UIOptions(getSchedulerProperties());
        opts.mode = UIOptions.UIMode.Resources;
        opts.maxSortColumns = opts.getIntProperty("max.sort.columns", 3);
        opts.export = true;
        opts.syncEnabled = false;
		// The view type is read three times, and each read queries the project MBO. In week view
		// the sync ID becomes "crews_W" and in day view "crews_D", so the two views keep separate
		// client sync state.
		opts.syncId = "crews_" + (isCrewWeekView(app) ? "W" : "D");
        // The config ID also ends in the view letter. For example, id "main" in week view gives
        // "CREWASSIGN_main_W", so column and layout settings are kept apart for each view.
        opts.cfgId = CfgId("CREWASSIGN_"+id+"_"+(isCrewWeekView(app) ? "W" : "D"));
        opts.defaultSort = "CRAFT,name";
        opts.resizeOptions = 0;
        opts.zoomToWeek = false;
        opts.ganttCanHide = false;
		// Editing is enabled only in day view. Week view is read-only on the client.
		opts.canEdit = !isCrewWeekView(app); 
        
		UIOptions.ToolbarOptions.ToolBarItem ti = null;
        // The quick search goes in before the other toolbar buttons, so it comes first. The order
        // of the addItem calls below is the order of the buttons.
        addQuickSearch(opts);
        
        ti = opts.toolbar.addItem("Undo");
        ti = opts.toolbar.addItem("Redo");
        ti = opts.toolbar.addItem("Print");
        // export is set to true just above, so Export is always added as the code stands.
        if (opts.export)
            ti = opts.toolbar.addItem("Export");
        ti = opts.toolbar.addItem("Columns");
        ti = opts.toolbar.addItem("ExpandAll");
        ti = opts.toolbar.addItem("CollapseAll");

        addGotoToolbarOptions(opts);
        addZoomToToolbarOptions(opts);
        setGridTitleInUIOptions(opts,false);
        // The day/week navigation buttons come from CrewWorkViewBean, so both crew views share one
        // navigation layout.
        CrewWorkViewBean.addViewNavToolbarOptions(this,opts);

        opts.minRowHeight = 30;
        return opts;
    }
    
    /**
     * Server Side Event to TOGGLE Crew Assignment View
     */
    @MXEvent("_toggleview")
	public JSONObject _toggleview(WebClientSession sess, String ids, String values)
			throws Exception {
		// Delegates the toggle to the crew app bean. On success it returns the read-only sync
		// reply so the client reloads its data. Any Throwable, including a missing app bean, is
		// logged and returned to the client as an error reply instead of being thrown.
		Log.debug("Handling Server side TOOGLEVIEW Event");

		try {
			CASNProjectAppBean crewAppBean = (CASNProjectAppBean)app.getAppBean();
			crewAppBean.TOGGLEVIEW();
			Log.debug("Finished Toggle View");

			return ReplyBuilder.OK_PROCESS_SYNC_REQUESTS_READONLY;
		} catch (Throwable t) {
			Log.error("Toggle View FAILED",t);
			return ReplyBuilder.newErrorReply("Toggle View Failed",t);
		}
	}

    /**
     * Server Side Event to PRE3WKS
     */
    @MXEvent("_pre3wks")
	public JSONObject _pre3wks(WebClientSession sess, String ids, String values)
			throws Exception {
		Log.debug("Handling Server side PRE3WKS Event");

		// Same pattern as the toggle: the app bean moves the period back, and any failure becomes
		// an error reply.
		try {
			CASNProjectAppBean crewAppBean = (CASNProjectAppBean)app.getAppBean();
			crewAppBean.PRE3WKS();
			Log.debug("Finished prev day/week View");

			return ReplyBuilder.OK_PROCESS_SYNC_REQUESTS_READONLY;
		} catch (Throwable t) {
			Log.error("prev day/week View FAILED",t);
			return ReplyBuilder.newErrorReply("prev day/week View Failed",t);
		}
	}
    
    /**
     * Server Side Event to NEXT3WKS
     */
    @MXEvent("_next3wks")
	public JSONObject _next3wks(WebClientSession sess, String ids, String values)
			throws Exception {
		Log.debug("Handling Server side NEXT3WKS Event");

		// Same pattern as the backward step: the app bean moves the period forward, and any
		// failure becomes an error reply.
		try {
			CASNProjectAppBean crewAppBean = (CASNProjectAppBean)app.getAppBean();
			crewAppBean.NEXT3WKS();
			Log.debug("Finished next day/week");

			return ReplyBuilder.OK_PROCESS_SYNC_REQUESTS_READONLY;
		} catch (Throwable t) {
			Log.error("next day/week View FAILED",t);
			return ReplyBuilder.newErrorReply("next day/week Failed",t);
		}
	}
    
    /**
     * Streams the loaded model as JSON straight to the HTTP response through the crew serializer.
     * It returns nothing, because the serializer writes the body itself.
     */
    @Override
    @MXEvent(value="async_load_gantt_project", produces="text/json")
    public void loadSchedulerProject(WebClientSession sess) throws Exception {
        Future<MXGanttModel> model = loadProject(null);
        CrewAssignModelSerializer serializer = new CrewAssignModelSerializer(this,getSerializationHelper(),getUIOptions());
        serializer.serialize(model, sess.getRequest(), sess.getResponse());
    }
    /**
     * Builds the tree grid layout from the same loadProject future, using the options for the
     * given project ID. The project is loaded with null options, so the layout and the data come
     * from the same loader.
     */
    @Override
    @MXEvent(value="async_load_gantt_project_ui", produces="text/json")
    public JSONObject getLayoutUI(WebClientSession sess, @MXEventParam("appname") String appName, @MXEventParam("projectid") String projectId) throws Exception {
        Future<MXGanttModel> modelFuture = loadProject(null);
        CrewAssignUISerializer builder = new CrewAssignUISerializer(sess.getUserInfo(),loadSKDUIInfo(),sess);
    	return builder.getTreeGridUI(modelFuture,getUIOptions(projectId),this);
    }


    /**
     * Handles a drag that drops an activity onto another resource row. The change's "id" names the
     * activity and "Parent" names the target resource, and both must resolve or an exception is
     * thrown.
     */
    @Override
    protected void processMove(Future<MXGanttModel> modelFuture, JSONObject change, WebClientSession sess, ReplyBuilder reply) throws Exception {
        //update the parent resource and notify model of changes
        Log.debug("CREWS: Change: {}",change);
        MXActivity act = (MXActivity)GanttUtil.findActivityById((String)change.get("id"), modelFuture.get().getRootActivity(), modelFuture.get());
        MXResource res = (MXResource)GanttUtil.findResourceById((String)change.get("Parent"), modelFuture.get().getRootResource(), modelFuture.get());
        if (act == null)
            throw new Exception("Missing Activity for ID"+change.get("id"));
        if (res == null)
            throw new Exception("Missing Resource for ID: "+change.get("Parent"));
        
        MXGanttModel model = modelFuture.get();
        
        // A dragged segment row is replaced by its parent assignment activity, because
        // reservations and assignment properties live on the parent, not on individual segments.
        MXActivity parentSegmentActivity = act;
        if (act instanceof SKDAMCrewSegmentInfo) {
        	parentSegmentActivity = (MXActivity) model.getParentActivity(act);
        }
        if (parentSegmentActivity == null) {
        	Log.warn("Developer error, no parent segment activity for {}",act);
        	throw new IOException("Missing Parent Activity for Segment");
        }
        
		// Every existing reservation of the parent is removed before one new reservation to the
		// target resource is added. The activity is moved, not double-booked.
		Iterator<IlvReservation> resIter = modelFuture.get().reservationIterator(parentSegmentActivity);
		if (resIter.hasNext()) {
			while(resIter.hasNext()) {
				IlvReservation r = resIter.next();
				modelFuture.get().removeReservation(r);
			}
		}
		MXReservation resv = new MXReservation(res, parentSegmentActivity);
        modelFuture.get().addReservation(resv);
        // applyModelChange runs before addModelChange so that the copy sent to the service bean
        // already holds the new assignment and reassignment properties.
        applyModelChange(modelFuture.get(), change, parentSegmentActivity, res, sess);
		addModelChange(modelFuture.get(), change, parentSegmentActivity, res, sess);
     }
    
	/**
	 * Writes the target resource into the activity's assignment properties and sets its internal
	 * status. Only the activity and res arguments are used; model is passed on to setSkillMapping,
	 * and obj is not read, which lets AssignAssignment pass null.
	 */
	public void applyModelChange(MXGanttModel model, JSONObject obj, MXActivity currentActivity, MXResource res, WebClientSession session) throws RemoteException, Exception {
		// Marks the app MBO modified before the service bean check, so the flag is set even when
		// the method then throws.
		app.getAppBean().getMbo().setModified(true);
		// Get an instance of the skd app service bean.
		SKDAppServiceBeanRemote serviceBean = getSKDAppServiceBean(session);
		if (serviceBean == null) {
			throw new ServletException("Reference to SKDAppServiceBean is not available.");
		}
		
		String currentProjectId = getCurrentProjectId();
		
		currentActivity.setProperty("_ASSIGNMENTRESID", res.getID());
		currentActivity.setProperty("_ASSIGNMENTRESREFOBJ", (String)res.getProperty("_REFOBJECTNAME"));
		
		// property is the resource's _REFOBJECTNAME just written above. When the resource has
		// none, skill mapping, segment updates and status changes are all skipped, and only the
		// data group and flag below are set.
		Object property = currentActivity.getProperty("_ASSIGNMENTRESREFOBJ");
		if (property != null) {
			// The skill mapping runs with update true, so the _REASSIGNMENT craft, skill, vendor
			// and contract are written before the CRAFT branch below may clear some of them.
			setSkillMapping(model,currentActivity,res, true);
			setSegmentInfo(currentActivity,res);

			// A CRAFT resource is a trade row, not a named labor or tool. The activity gets only
			// the craft, every other reassignment field is cleared, and the status becomes
			// WAITASGN.
			if (property != null && property.equals("CRAFT")) {
				currentActivity.setProperty("_REASSIGNMENTCRAFT",(String)res.getProperty("CRAFT"));
				currentActivity.setProperty("_REASSIGNMENTCREWTYPE","");
				currentActivity.setProperty("_REASSIGNMENTTOOL","");
				currentActivity.setProperty("_INTERNALSTATUS","WAITASGN");
				currentActivity.setProperty("_REASSIGNMENTLABOR","");
				currentActivity.setProperty("_REASSIGNMENTCREW","");
				currentActivity.setProperty("_REASSIGNMENTCREWWORKGROUP","");
				currentActivity.setProperty("_REASSIGNMENTASSET","");
				currentActivity.setProperty("_REASSIGNMENTSKILL","");
			} else {
				// Any other resource type counts as an actual assignment. For LABOR rows the
				// resource's CRAFT property is stored as _REASSIGNMENTLABOR, and the crew fields
				// are cleared.
				currentActivity.setProperty("_INTERNALSTATUS","ASSIGNED");
				MXResource parentRes = (MXResource)model.getParentResource(res);
				if (property.equals("LABOR")) {
					currentActivity.setProperty("_REASSIGNMENTLABOR",(String)res.getProperty("CRAFT"));
					currentActivity.setProperty("_REASSIGNMENTCREWTYPE","");
					currentActivity.setProperty("_REASSIGNMENTCREW","");
					currentActivity.setProperty("_REASSIGNMENTCREWWORKGROUP","");
				}
			}
		}
		
		currentActivity.setProperty("_DATAGROUPNAME", "ASSIGNMENT");
		// The flag is set only when absent, so an activity already marked _ASSIGNMENTADDED or
		// deleted keeps that state for the save logic.
		String assignflag =(String)currentActivity.getProperty("_ASSIGNMENTFLAG");
		if (assignflag == null) 
			currentActivity.setProperty("_ASSIGNMENTFLAG", "_ASSIGNMENTUPDATED");
	}

	/**
	 * Sends one ActivityChange for currentActivity to the service bean. Unlike the four-argument
	 * overload, it does not switch from a segment to its parent, so callers pass the parent
	 * themselves.
	 */
	public void addModelChange(MXGanttModel model, JSONObject obj, MXActivity currentActivity, MXResource res, WebClientSession session) throws RemoteException, Exception {
		app.getAppBean().getMbo().setModified(true);
		// Get an instance of the skd app service bean.
		SKDAppServiceBeanRemote serviceBean = getSKDAppServiceBean(session);
		if (serviceBean == null) {
			throw new ServletException("Reference to SKDAppServiceBean is not available.");
		}
		
		String currentProjectId = getCurrentProjectId();
		
		ActivityChange activityChange = new ActivityChange();		
		
		// The change carries a separate IlvGeneralActivity with the same ID, name and time
		// interval. Each property name and value is copied onto it, and setActivityRef keeps a
		// link to the live activity.
		IlvGeneralActivity activity = new IlvGeneralActivity(currentActivity.getID(), currentActivity.getName(), currentActivity.getTimeInterval());
		
		// Copy over the propetries from the currentActivity onto the activity.
		Iterator propNameIterator = currentActivity.getPropertyNames().iterator();
		while (propNameIterator.hasNext()) {
			String propName = (String)propNameIterator.next();
			Object propValue = currentActivity.getProperty(propName);
			activity.setProperty(propName, propValue);
		}
		activityChange.setActivity(activity);
		
		activityChange.setActivityRef(currentActivity);
		
		// Each call replaces the modelChanges field with a new GanttModelChanges, so every call
		// sends exactly one activity change for the current project.
		modelChanges = new GanttModelChanges();
		modelChanges.setProjectId(currentProjectId);
		modelChanges.addActivityChange(activityChange);
		
		serviceBean.addModelChanges(modelChanges);
	}
	/**
	 * Holds the last batch built by the five-argument addModelChange. It is overwritten on every
	 * call and is not read elsewhere in this class.
	 */
	private GanttModelChanges modelChanges = null;

	/**
	 * Sets the reassignment craft, skill, vendor and contract of the activity
	 * from the skills of the target resource. Returns true when no matching
	 * skill was found and the resource defaults were applied.
	 */
	public boolean setSkillMapping(MXGanttModel model,IlvGeneralActivity currentActivity, MXResource res, boolean update) {
		// The skill lookup runs only when the activity has an assignment reference object and the
		// resource's reference object is set and is not CRAFT. Otherwise the else branch at the
		// end copies the resource's CRAFT property and returns false.
		String resrefobj = (String)res.getProperty("_REFOBJECTNAME");
		Object assignrefobj = currentActivity.getProperty("_ASSIGNMENTRESREFOBJ");
		if (assignrefobj != null && resrefobj != null &&!resrefobj.equals("CRAFT")) {
			// Empty strings from the activity are treated as null, so "" for a field means "no
			// requirement" in every match test below.
			String origcraft = (String)currentActivity.getProperty("_ASSIGNMENTCRAFT");
			if ("".equals(origcraft))
				origcraft = null;
			String origskilllevel = (String)currentActivity.getProperty("_ASSIGNMENTSKILL");
			if ("".equals(origskilllevel))
				origskilllevel = null;
			String origvendor = (String)currentActivity.getProperty("_ASSIGNMENTVENDOR");					
			if ("".equals(origvendor))
				origvendor = null;					
			String origcontractnum = (String)currentActivity.getProperty("_ASSIGNMENTCONTRACTNUM");					
			if ("".equals(origcontractnum))
				origcontractnum = null;
		
			// Without an original craft there is nothing to compare, so it returns false and
			// leaves the reassignment fields untouched, even when update is true.
			if (origcraft == null)
		        return false;
			// The map is keyed by craft name and holds a list of packed skill/vendor/contract
			// strings. The default craft comes from the parent resource row, and the other
			// defaults come from the resource itself.
			HashMap craftSkillMap = (HashMap) res.getProperty("_CRAFTSKILLMAP");
			MXResource parentRes = (MXResource) model.getParentResource(res);
			String defaultcraft = (String)parentRes.getProperty("CRAFT");
			String defaultskill =(String) res.getProperty("_LABORDEFAULTSKILL");
			String defaultvendor =(String) res.getProperty("_DEFAULTVENDOR");
			String defaultcontract =(String) res.getProperty("_DEFAULTCONTRACTNUM");
			String assignflag =(String) ((MXActivity)currentActivity).getProperty("_ASSIGNMENTFLAG");
			// An assignment created in this session (flag _ASSIGNMENTADDED) skips the skill
			// comparison: the resource defaults are applied when update is true, and it returns
			// false.
			if (assignflag != null && assignflag.equalsIgnoreCase("_ASSIGNMENTADDED")) {
				if (update) {
					((MXActivity)currentActivity).setProperty("_REASSIGNMENTCRAFT",defaultcraft);
					((MXActivity)currentActivity).setProperty("_REASSIGNMENTSKILL",defaultskill);
					((MXActivity)currentActivity).setProperty("_REASSIGNMENTVENDOR",defaultvendor);
					((MXActivity)currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM",defaultcontract);
				}
				return false;
			}
			// The rank table belongs to the parent resource. origskillrank stays -1 when there is
			// no original skill, no table, or no entry for the skill; the only effect of a missing
			// entry is the debug dump of the table.
			HashMap<String, Integer> craftSkillRank = (HashMap<String, Integer>) ((MXResource)parentRes).getProperty("_CRAFTSKILLRANK");
			int origskillrank = -1;
			if (origskilllevel != null && craftSkillRank !=null) {
				Integer iskillRank = (Integer) craftSkillRank.get(origskilllevel);
				if (iskillRank == null) {
					Log.debug("SKDViewerApplet.getShowAssignWarning(): origskilllevel='{}'",origskilllevel);
					for (Map.Entry me : craftSkillRank.entrySet()) {
						Log.debug("SKDViewerApplet.getShowAssignWarning(): craftSkillRank[{}]='{}'",me.getKey(),me.getValue());
					}
				}
				else 
					origskillrank = iskillRank;
			}
	            
		   // Entries are tried in the HashMap's iteration order, and the first entry that passes
		   // any test below decides the result.
		   Iterator<String> craftNameIterator = craftSkillMap.keySet().iterator();		                
		   while (craftNameIterator.hasNext()) {
				String skilllevel="",vendor="",contract="";
			    String craftname = craftNameIterator.next();
			    @SuppressWarnings("unchecked")
			    List<String> skilllevellist = (List<String>) craftSkillMap.get(craftname);
				int craftskilltotal = skilllevellist.size();
				for (int i = 0; i < craftskilltotal; i++) {
					String skilllevelstr = (String) skilllevellist.get(i);	
					skilllevel="";vendor="";contract="";
					// returnDelims is true, so separators come back as tokens. After a real value,
					// the following separator is consumed; a separator read in place of a value
					// means an empty field.
					StringTokenizer stk = new StringTokenizer(skilllevelstr, QBE_SEPARATOR_TOKEN,true);						
					if (stk.hasMoreElements()) {
						// Example: "2§§C1" tokenizes to "2","§","§","C1", which gives skill "2",
						// vendor "" and contract "C1". "§V1§" gives skill "", vendor "V1" and,
						// with the tokens used up, contract "".
						skilllevel = stk.nextToken();
						if (skilllevel.equals(QBE_SEPARATOR_TOKEN))
							skilllevel = "";
						else
							stk.nextToken();  //QBE_SEPARATOR_TOKEN;
					}
					if (stk.hasMoreElements()) {
						vendor = stk.nextToken();
						if (vendor.equals(QBE_SEPARATOR_TOKEN))
							vendor = "";
						else
							stk.nextToken();  //QBE_SEPARATOR_TOKEN;
					}
					if (stk.hasMoreElements()) {
						contract = stk.nextToken();
						if (contract.equals(QBE_SEPARATOR_TOKEN))
							contract = "";
					}		
					// With update on, each entry's values are written before it is tested. A
					// return false inside the loop therefore leaves the matching entry's values on
					// the activity, and a complete miss is overwritten by the defaults after the
					// loop.
					if (update) {
						((MXActivity)currentActivity).setProperty("_REASSIGNMENTCRAFT",craftname);
						((MXActivity)currentActivity).setProperty("_REASSIGNMENTSKILL",skilllevel);
						((MXActivity)currentActivity).setProperty("_REASSIGNMENTVENDOR",vendor);
						((MXActivity)currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM",contract);
					}
					//if there is no need to check the skill order
					if (craftname.equals(origcraft) &&
						origskilllevel == null && origvendor ==null && origcontractnum == null) {
						// These eight tests cover every combination of which original skill,
						// vendor and contract values are set. One passes when the craft matches
						// and each non-null original value equals the entry's value; null
						// originals act as wildcards.
						return false;
					}						
					if (craftname.equals(origcraft) &&
						origskilllevel != null && origskilllevel.equals(skilllevel) && 
						origvendor ==null && origcontractnum == null) {
						return false;
					}						
					if (craftname.equals(origcraft) &&
						origvendor != null && origvendor.equals(vendor) &&
							origskilllevel == null && origcontractnum == null) {
						return false;
					}						
					if (craftname.equals(origcraft) &&
						origcontractnum != null && origcontractnum.equals(contract) &&
							origskilllevel == null && origvendor ==null) {
						return false;
					}						
					if (craftname.equals(origcraft) &&
						origskilllevel != null && origskilllevel.equals(skilllevel) && 
						origvendor != null && origvendor.equals(vendor) && origcontractnum == null) {
						return false;
					}						
					if (craftname.equals(origcraft) &&
						origskilllevel != null && origskilllevel.equals(skilllevel) && 
						origcontractnum != null && origcontractnum.equals(contract) &&
							origvendor ==null) {
						return false;
					}						
					if (craftname.equals(origcraft) &&
						origvendor != null && origvendor.equals(vendor) && 
						origcontractnum != null && origcontractnum.equals(contract) &&
							origskilllevel ==null ) {
						return false;
					}						
					if (craftname.equals(origcraft) &&
						origskilllevel != null && origskilllevel.equals(skilllevel) && 
						origvendor != null && origvendor.equals(vendor) && 
						origcontractnum != null && origcontractnum.equals(contract)) {
						return false;
					}						
                    //
                    // Check to see if the new resource is less skilled than the original assignment
                    //
                    if (craftSkillRank != null && origskilllevel != null) {
                        // An entry with a blank skill, or a skill missing from the rank table,
                        // gets rank 0 here, while an unknown original skill stays at -1.
                        int skilllevelrank = 0;
                        if (skilllevel != null && !"".equals(skilllevel)) {
                            Integer slr = (Integer) craftSkillRank.get(skilllevel);
                            if (slr == null) {
								Log.debug("SKDViewerApplet.getShowAssignWarning(): skilllevelstr='{}', skilllevel='{}', craftname='{}', , QBE_SEPARATOR_TOKEN='{}'",skilllevelstr,skilllevel,craftname,QBE_SEPARATOR_TOKEN);
								
								for (Map.Entry me : craftSkillRank.entrySet()) {
									Log.debug("SKDViewerApplet.getShowAssignWarning(): craftSkillRank[{}]='{}'",me.getKey(),me.getValue());
								}
                            }
                            else 
                                skilllevelrank = slr;
                        }
                        // The fallback match takes the same craft when the entry's rank number is
                        // no greater than the original's and vendor and contract match under the
                        // same null-as-wildcard rules. Example: original rank 3 and entry rank 2
                        // with no vendor or contract gives 2 <= 3, so it matches.
                        if (craftname.equals(origcraft) && skilllevelrank <= origskillrank && 
                                (  (origvendor == null && origcontractnum == null)
                                    || (origcontractnum != null && origcontractnum.equals(contract) && origvendor == null)
                                    || (origvendor != null && origvendor.equals(vendor) && origcontractnum == null)
                                    || (origvendor != null && origvendor.equals(vendor) && origcontractnum != null && origcontractnum.equals(contract)) ) ) {
                            if (update) {
                                ((MXActivity)currentActivity).setProperty("_REASSIGNMENTCRAFT",craftname);
                                ((MXActivity)currentActivity).setProperty("_REASSIGNMENTSKILL",skilllevel);
                                ((MXActivity)currentActivity).setProperty("_REASSIGNMENTVENDOR",vendor);
                                ((MXActivity)currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM",contract);
                            }
	                        return false;
                        }
                    }
			    }
		   }
		   // No entry matched, so the resource defaults replace whatever the last tested entry
		   // wrote. The true result tells the caller that the defaults were used.
		   if (update) {
			((MXActivity)currentActivity).setProperty("_REASSIGNMENTCRAFT",defaultcraft);
			((MXActivity)currentActivity).setProperty("_REASSIGNMENTSKILL",defaultskill);
			((MXActivity)currentActivity).setProperty("_REASSIGNMENTVENDOR",defaultvendor);
			((MXActivity)currentActivity).setProperty("_REASSIGNMENTCONTRACTNUM",defaultcontract);
		   }
		   return true;					
		} else {
			// A CRAFT resource, or missing reference objects: only the resource's CRAFT property
			// is copied, and the result is false.
			if (update) 
				((MXActivity)currentActivity).setProperty("_REASSIGNMENTCRAFT", res.getProperty("CRAFT"));
			return false;
		}
	}
	
	/**
	 * Updates the assigned and qualified state of each active segment of an assignment activity
	 * for the resource it now sits on. The segments run from _AMCREW-SEGMENTSTARTSEQ, or 0 when
	 * absent, up to but not including _AMCREW-SEGMENTCOUNT.
	 */
	public void setSegmentInfo(IlvGeneralActivity activity, MXResource res) {
		boolean assigned = false; 
		boolean qualified = true; 
		boolean splittedfromparent = false;
		MXActivity amcrew = (MXActivity)activity;
		Integer segmentCount = (Integer)amcrew.getProperty("_AMCREW-SEGMENTCOUNT");
		String startSeqNo = (String)amcrew.getProperty("_AMCREW-SEGMENTSTARTSEQ");
		int startSeqNoValue = 0;
		if (startSeqNo != null)
			startSeqNoValue = new Integer(startSeqNo);

		for (int segment = startSeqNoValue; segment < segmentCount; segment++) {
			// Segments marked as split were handed to child assignments by splitAssignment, so
			// they keep their current state here.
			Boolean splitted = (Boolean)amcrew.getProperty("AMCREW-SEGMENT"+segment+"-SPLITED");
			if(splitted != null && splitted) {
				continue;
			}
			SKDAMCrewSegmentInfo amcrewactsegment = (SKDAMCrewSegmentInfo)amcrew.getSKDSegmentInfo(segment);
			// The state is reset only for the four crew object names. For any other object name
			// the values from the previous segment, or the initial false/true/false, are reused.
			String objectname = (String)amcrew.getObjectName();
			if (objectname != null && 
				(objectname.equalsIgnoreCase("AMCREWTOOLSQ") || objectname.equalsIgnoreCase("AMCREWLABPOS"))) {
				// The resource type is the part of the ID before its first underscore. For
				// example, "LABOR_1001" gives "LABOR", which counts as assigned, while
				// "CRAFT_ELEC" or "TOOLITEM_7" count as unassigned and unqualified.
				int len = res.getID().indexOf("_");
				String resourcename = res.getID().substring(0,len);
				if  (!resourcename.equalsIgnoreCase("CRAFT") && !resourcename.equalsIgnoreCase("TOOLITEM")) {
					assigned = true;
					qualified = true;
					splittedfromparent = true;
				} else {
					assigned = false;
					qualified = false;
					splittedfromparent = false;
				}
			}
			
			if (objectname != null && 
				(objectname.equalsIgnoreCase("AMCREWTOOL") || objectname.equalsIgnoreCase("AMCREWLABOR"))) {
				int len = res.getID().indexOf("_");
				String resourcename = res.getID().substring(0,len);
				if  (!resourcename.equalsIgnoreCase("CRAFT") && !resourcename.equalsIgnoreCase("TOOLITEM")) {
					assigned = true;
					qualified = true;
					splittedfromparent = true;
				} else {
					assigned = false;
					qualified = false;
					splittedfromparent = false;
				}
			}
			amcrewactsegment.setAssigned(assigned);
			amcrewactsegment.setQulified(qualified);
	        // The assigned state is also mirrored into the activity's flat segment property, which
	        // the segment manager reads back when it rebuilds segment maps.
	        amcrew.setProperty("AMCREW-SEGMENT"+segment+"-ASSIGNED", assigned);
		}
	}

    /**
     * Inserts Actions that Act in the context of the selected resource
     */
	@Override
    protected void addActionMenuItems(TMenu popupmenu, String[] selectedresources, Future<MXGanttModel> modelFuture, String projectId,String colName,String colValue,Selection selected,String frame) throws Exception {
        // "RG" is the resource-grid cell frame, where the menu works on the activity under the
        // cursor and the resource in colValue. Every other frame builds resource-level actions for
        // the selected resource rows.
        if ( "RG".equalsIgnoreCase(frame) ) {
            try {
           		MXGanttModel model = modelFuture.get();
           		HashMap<String, HashMap<String, SKDActionInfo>> skdactioninfo = model.getSkdActionInfo();
           		if (skdactioninfo.isEmpty())
           			return;
           		// The last selected ID is taken as the activity. When either the activity or the
           		// resource cannot be found, no items are added.
           		String activityid = selectedresources[selectedresources.length-1];
	            MXActivity act =  (MXActivity)GanttUtil.findActivityById(activityid, modelFuture.get().getRootActivity(), modelFuture.get());
	            MXResource res = (MXResource)GanttUtil.findResourceById(colValue, modelFuture.get().getRootResource(), modelFuture.get());
	            if (act == null)
	                return;
	            if (res == null)
	                return;
	            // A read-only activity gets no action items at all. A null _READONLY counts as
	            // editable.
	            Boolean isreadonly = (Boolean)act.getProperty("_READONLY");
    		    if (isreadonly == null || !isreadonly) {
               		// Actions come from the SKDACTIVITY group, ordered by sortSKDAction for this
               		// frame.
               		HashMap<String, SKDActionInfo> skdactivityactions = sortSKDAction(skdactioninfo.get("SKDACTIVITY"),frame);
            		Iterator<SKDActionInfo> actions = skdactivityactions.values().iterator();
               		while (actions.hasNext()) {
               			SKDActionInfo pmactionsValue = (SKDActionInfo) actions.next();
               			 
               			 // An action is skipped when it is null, when showmenu rejects the
               			 // activity and resource pair, when its multi-record flag fails the check
               			 // against how many rows are selected, or when it names a license that
               			 // isLicensePresent does not report.
               			 if (pmactionsValue == null || !showmenu(model,act,res) || ((pmactionsValue.getMultiRec() != "true") & ((pmactionsValue.getMultiRec() != "false") | (selectedresources.length != 1)))
                       			 || ((pmactionsValue.getLicense() != null) && (!pmactionsValue.getLicense().equalsIgnoreCase("")) && (!isLicensePresent(pmactionsValue.getLicense()))))
                        			 continue;
               			 
               			 String actionObjectName = pmactionsValue.getObjectName();
               			 boolean actionForObjectName = true;					    
               			MXActivity parentSegmentActivity = null;
               			// A segment row matches actions by its parent assignment's object name,
               			// because the actions work on the assignment record. An action named "ALL"
               			// fits any object.
               			if (act instanceof SKDAMCrewSegmentInfo && frame.equals("RG")) {
	     	                parentSegmentActivity = (MXActivity) model.getParentActivity(act);
	     	 				actionForObjectName = (actionObjectName.equalsIgnoreCase("ALL") || actionObjectName.equalsIgnoreCase((String) res.getProperty("_REFOBJECTNAME")) || actionObjectName.equalsIgnoreCase((String) parentSegmentActivity.getProperty("_OBJECTNAME")));		     	 				
	     	 			} else {
				    		actionForObjectName = (actionObjectName.equalsIgnoreCase("ALL") || actionObjectName.equalsIgnoreCase((String)res.getProperty("_REFOBJECTNAME")) || actionObjectName.equalsIgnoreCase((String)act.getProperty("_OBJECTNAME")));
	     	 			}
		        		if (actionForObjectName) {	
		        			TMenuItem item = popupmenu.newItem(pmactionsValue.getTitle(), pmactionsValue.getActionName());
		        			item.Values.put("projectid", projectId);
		        			item.Values.put("skdobjectname",pmactionsValue.getSKDObjectName());
		        			item.Values.put("objectname",pmactionsValue.getObjectName());
		        			item.Values.put("actionname",pmactionsValue.getActionName());
		        			item.Values.put("multirec",pmactionsValue.getMultiRec());
		        			item.Values.put("title",pmactionsValue.getTitle());
		        			item.Values.put("selectedrows",selectedresources.length+"");
	        			    // With a single selected row the dialog is used as named. With several
	        			    // rows a non-empty dialog name gets a "LIST_" prefix, and an empty one
	        			    // leaves "dialogname" unset.
	        			    if (selectedresources.length == 1 )
		        				item.Values.put("dialogname",pmactionsValue.getDialogName());
		        			else if(pmactionsValue.getDialogName() != null && 
	        						   !pmactionsValue.getDialogName().equals(""))
		        				item.Values.put("dialogname","LIST_"+pmactionsValue.getDialogName());
		        			item.Values.put("projectid", projectId);
		        			item.Values.put("resourceid", res.getID());
		        			// For a segment, the IDs sent to the client are the parent's object ID
		        			// and parent object ID, and the segment's own ID goes in
		        			// "segmentactivityid". A null _OBJECTID or _PARENTOBJID becomes the
		        			// text "null".
		        			if (parentSegmentActivity != null) {
		        				item.Values.put("uniqueid", parentSegmentActivity.getProperty("_OBJECTID")+"");
				        		item.Values.put("activityid", parentSegmentActivity.getID());
		        				item.Values.put("segmentactivityid", act.getID());
				                Long objectId = (Long)parentSegmentActivity.getProperty("_OBJECTID");
				                item.Values.put("objectid", objectId+"");
				                Long parentobjid = (Long)parentSegmentActivity.getProperty("_PARENTOBJID");
				                item.Values.put("parentobjid", parentobjid+"");
				        		
					        	// The selection is the selected row IDs joined with commas and no
					        	// brackets. For example, rows A1 and A2 give "A1,A2".
					        	String  selection = "";
					        	String  comma = "";
					        	for( int i = 0; i < selectedresources.length; i++) {
			    		            selection += comma + selectedresources[i];
			    		            comma = ",";
				        		}
				        		item.Values.put("selection",selection);
		        			} else {
		        				item.Values.put("uniqueid", act.getProperty("_OBJECTID")+"");
				        		item.Values.put("activityid", act.getID());
				                Long objectId = (Long)act.getProperty("_OBJECTID");
				                item.Values.put("objectid", objectId+"");
				                Long parentobjid = (Long)act.getProperty("_PARENTOBJID");
				                item.Values.put("parentobjid", parentobjid+"");
				
				        		String  selection = "";
				        	String  comma = "";
				        	for( int i = 0; i < selectedresources.length; i++) {
		    		            selection += comma + selectedresources[i];
		    		            comma = ",";
			        		}
			        		item.Values.put("selection",selection);
		        			}
		        		}
	            	}
       		    }
            } catch (Throwable nomenus) {
			}
        } else {
		    // A Throwable anywhere in the RG branch ends the menu silently, and any items already
		    // added stay in it.
		    try {
		    	MXGanttModel model = modelFuture.get();
        		HashMap<String, HashMap<String, SKDActionInfo>> skdactioninfo = model.getSkdActionInfo();
        		if (skdactioninfo.isEmpty())
        			return;
        		// Resource-level actions come from the SKDRESOURCE group, and the first selected
        		// ID must be a resource or nothing is added.
        		HashMap<String, SKDActionInfo> skdactivityactions = sortSKDAction(skdactioninfo.get("SKDRESOURCE"),frame);
		        MXResource res = (MXResource)GanttUtil.findResourceById(selectedresources[0], model.getRootResource(), model);
		        if (res != null) {
		        	Iterator<SKDActionInfo> actions = skdactivityactions.values().iterator();
              		while (actions.hasNext()) {
              			 SKDActionInfo pmactionsValue = (SKDActionInfo) actions.next();
              			 if (pmactionsValue == null || ((pmactionsValue.getMultiRec() != "true") & ((pmactionsValue.getMultiRec() != "false") | (selectedresources.length != 1)))
                      			 || ((pmactionsValue.getLicense() != null) && (!pmactionsValue.getLicense().equalsIgnoreCase("")) && (!isLicensePresent(pmactionsValue.getLicense())))
                       			 )
                       			 continue;
                     	 else {
	              		
							// For multi-record actions other than reassign, every selected ID must
							// be a resource row, not an "aidx_" activity ID, and all of them must
							// share the first row's _REFOBJECTNAME. Any mismatch skips the action.
							boolean sammresource = true;
							if (pmactionsValue.getMultiRec() == "true") {
								if (!pmactionsValue.getActionName().equalsIgnoreCase("reassign")) {
									String refObjName = "";
									for( int l = 0; l < selectedresources.length; l++) {
										if(selectedresources[l].contains("aidx_")){
											sammresource = false;
											break;
										}
										 MXResource resource = (MXResource)GanttUtil.findResourceById(selectedresources[l], model.getRootResource(), model);
										 if (l == 0)
										     refObjName = ""+resource.getProperty("_REFOBJECTNAME");
									     if (l > 0 && !refObjName.equalsIgnoreCase(""+resource.getProperty("_REFOBJECTNAME"))) {
									    	 sammresource = false;
									    	 break;
									     }
									}
									if (!sammresource) 
										continue;
								} else if (!canReassign(selectedresources,selected)) { 
									continue;
								}
							}
							// The action also has to target the clicked resource's object type.
							// For reassign, the lookup uses selectedresources[0], which is the
							// same row as res.
							sammresource = pmactionsValue.getObjectName().equalsIgnoreCase(""+res.getProperty("_REFOBJECTNAME"));
							if(pmactionsValue.getActionName().equalsIgnoreCase("reassign")){
						    	 MXResource assignres = (MXResource)GanttUtil.findResourceById(selectedresources[0], model.getRootResource(), model);
						    	 sammresource = pmactionsValue.getObjectName().equalsIgnoreCase(""+assignres.getProperty("_REFOBJECTNAME"));
							}
							if (sammresource) {
	                		TMenuItem item = popupmenu.newItem(pmactionsValue.getTitle(), pmactionsValue.getActionName());
	                		item.Values.put("projectid", projectId);
	                		item.Values.put("skdobjectname",pmactionsValue.getSKDObjectName());
	                		item.Values.put("objectname",pmactionsValue.getObjectName());
							item.Values.put("actionname",pmactionsValue.getActionName());
							item.Values.put("multirec",pmactionsValue.getMultiRec());
							item.Values.put("title",pmactionsValue.getTitle());
							item.Values.put("selectedrows",selectedresources.length+"");
						    if (selectedresources.length == 1 )
		        				item.Values.put("dialogname",pmactionsValue.getDialogName());
							else if(pmactionsValue.getDialogName() != null && 
									   !pmactionsValue.getDialogName().equals(""))
								item.Values.put("dialogname","LIST_"+pmactionsValue.getDialogName());
		        			item.Values.put("uniqueid", res.getProperty("_OBJECTID")+"");
		        			// Only reassign carries an activity ID and resource ID, taken from the
		        			// first selected activity and the first selected row. The reassign
		        			// event handler reads both back from these values.
		        			if (pmactionsValue.getActionName().equalsIgnoreCase("reassign")) {
			                	MXActivity activity = (MXActivity) GanttUtil.findActivityById(selected.getActivityId(0), model.getRootActivity(), model);
			                 	MXResource resource = (MXResource) GanttUtil.findResourceById(selectedresources[0], model.getRootResource(), model);
	                 	        item.Values.put("activityid", activity.getID());
	                 	        item.Values.put("resourceid",resource.getID());
	                 	    			
	                    	}
							// For reassign, the selection becomes the selected activity IDs as a
							// comma string, which the reassign event splits again. For other
							// actions it is the resource object IDs in brackets, for example
							// "[101,102]".
							String  selection = "[";
				        	String  comma = "";
				        	if(pmactionsValue.getActionName().equalsIgnoreCase("reassign")){
					        	if(pmactionsValue.getActionName().equalsIgnoreCase("reassign")){
					        	     selection = selected.toActivityIdCommaString();
					        	} else {
						        	for( int i = 0; i < selected.getActivityIds().size(); i++) {
						        		MXActivity act = (MXActivity) GanttUtil.findActivityById(selected.getActivityId(i), model.getRootActivity(), model);
					                    selection += comma + (act.getProperty("_OBJECTID")+"");
					                    comma = ",";
				              	    }				        		
					       	   } 
				        	}
				        	comma = "";
				        	
				        	 // The resource object IDs are appended only for non-reassign actions,
				        	 // so a reassign selection stays the plain activity-ID list.
				        	 for( int i = 0; i < selectedresources.length; i++) {
				        		 if(!pmactionsValue.getActionName().equalsIgnoreCase("reassign")){
							  		  MXResource  res2 = (MXResource)GanttUtil.findResourceById(selectedresources[i], model.getRootResource(), model);
				                      selection += comma + (res2.getProperty("_OBJECTID")+"");
				                      comma = ",";
				        		 }
	        		        }
				        	if(!pmactionsValue.getActionName().equalsIgnoreCase("reassign")){
				            	selection += "]";
				        	}
			        	    item.Values.put("selection", selection);
							item.Values.put("linkedapp", pmactionsValue.getActionName());
						}
		        	  }
		        	}
		        	// The GOTO hyperlink entries are offered only when a single row is selected.
		        	// They use the link configuration of the clicked column for the resource's
		        	// object type.
		        	if (selectedresources.length == 1 ) { 
		        		SKDUIInfo skdUIInfo = loadSKDUIInfo();
		        		try {
		                	String title = skdUIInfo.getSKDUserLocaleData().getSKDMessage("PopupmenuCaptionHYPERLINK").getMessageValue();
		                	IGanttConfigInfo ganttConfigInfo = modelFuture.get().getGanttConfigInfo();
	                		IMXResourcePropertyInfo resproptinfo = ganttConfigInfo.getResourcePropertyInfo(colName);
	                		HashMap<String,String> applinklist= resproptinfo.getApplinkAppList(""+res.getProperty("_REFOBJECTNAME"));
					        String applinkobject= resproptinfo.getApplinkObject(""+res.getProperty("_REFOBJECTNAME"));
					        String attrname= resproptinfo.getAttrName(""+res.getProperty("_REFOBJECTNAME"));
		                	// One GOTO item is added for each linked application; the map key is
		                	// the app name and the value is its display label appended to the
		                	// caption. Failures here drop only the GOTO entries.
		                	for (Map.Entry<String, String> map : applinklist.entrySet()) {
		        				TMenuItem item = popupmenu.newItem(title+" "+map.getValue(),"GOTO");
		        				item.Values.put("title",title+" "+map.getValue());
		        				item.Values.put("dialogname","GOTO");
		        				item.Values.put("uniqueid", res.getProperty("_OBJECTID"));
		        				item.Values.put("objectname",applinkobject);
		        				item.Values.put("linkedvalue","");
		        				item.Values.put("linkedattribute",attrname);
		        			    item.Values.put("linkedapp",map.getKey());
		                	}
		                } catch (Throwable nomenus) {
			            }
		        	}
		        }
		    } catch (Throwable nomenus) {
		    }
        }
    }

    /**
     * Adds a new assignment for the activity on the given resource, copying the activity's start
     * and end and using segment 0 under the activity's parent. A missing segmentactivityid, or a
     * resource that cannot be found, ends the call with an exception.
     */
    @MXEvent("newWorkAction")
    public JSONObject newWorkAction(WebClientSession sess,@MXEventParam("actionid") String actionid, @MXEventParam("params") String params) throws Exception {
        ReplyBuilder reply = new ReplyBuilder();

        Log.debug("RESOURCESCHEDULE VIEW: newWorkAction activityid:{}",actionid,params);
        JSONObject values = (JSONObject)JSONObject.parse(params);
        String projectId = (String)values.get("projectid");
        String activityid = (String)values.get("activityid");
        String segmentactivityid = (String)values.get("segmentactivityid");
        String resourceid = (String)values.get("resourceid");
         // Fetch the gantt model and ensure we can locate the activity, resource for the given server ID's
        final Future<MXGanttModel> modelFuture = loadProject(null);
        MXGanttModel model = modelFuture.get();
        MXActivity segmentact = null;
        if (segmentactivityid != null) {
            segmentact =  (MXActivity)GanttUtil.findActivityById(activityid, modelFuture.get().getRootActivity(), model);
        }
        MXActivity act =  (MXActivity)GanttUtil.findActivityById(activityid, modelFuture.get().getRootActivity(), model);
        MXResource res = (MXResource)GanttUtil.findResourceById(resourceid, modelFuture.get().getRootResource(), model);
        if (segmentact == null)
            throw new Exception("Missing Activity for ID"+ segmentactivityid);
        if (res == null)
            throw new Exception("Missing Resource for ID: " + resourceid);
              
        Date start = act.getStartTime();
        Date end = act.getEndTime();
	    
	    // A null result from createNewAssignment is passed straight on to the change recording.
	    MXActivity newActivity = createNewAssignment(model,sess, act, res, start.getTime(), end.getTime(), 0, false);
	    addModelChange(model, newActivity,sess);
	    return reply;
    }
    
    /**
     * Splits the assignment owning the segment named by "segmentactivityid" into two halves of the
     * segment's own time span, on the resource given by "resourceid".
     */
    @MXEvent("splitAction")
    public JSONObject splitAction(WebClientSession sess,@MXEventParam("actionid") String actionid, @MXEventParam("params") String params) throws Exception {
        ReplyBuilder reply = new ReplyBuilder();

        Log.debug("RESOURCESCHEDULE VIEW: splitAction activityid:{}",actionid,params);
        JSONObject values = (JSONObject)JSONObject.parse(params);
        String projectId = (String)values.get("projectid");
        String activityid = (String)values.get("activityid");
        String segmentactivityid = (String)values.get("segmentactivityid");
        String resourceid = (String)values.get("resourceid");
         // Fetch the gantt model and ensure we can locate the activity, resource for the given server ID's
        final Future<MXGanttModel> modelFuture = loadProject(null);
        MXGanttModel model = modelFuture.get();
        // Both the segment and the resource must be found, or the event fails with an exception
        // before the model is touched.
        MXActivity segmentact =  (MXActivity)GanttUtil.findActivityById(segmentactivityid, modelFuture.get().getRootActivity(), model);
        MXResource res = (MXResource)GanttUtil.findResourceById(resourceid, modelFuture.get().getRootResource(), model);
        if (segmentact == null)
            throw new Exception("Missing Activity for ID"+ segmentactivityid);
        if (res == null)
            throw new Exception("Missing Resource for ID: " + resourceid);
              
        Date start = segmentact.getStartTime();
        Date end = segmentact.getEndTime();
        splitAssignment(model,sess, segmentact, res, start.getTime(), end.getTime());
	    return reply;
    }
    
    /**
     * Builds a new assignment activity under the parent of activity, or under activity itself when
     * activityIsParent is true, reserved on res and holding only segment selectedseg. Start and
     * end are snapped to the user's grid interval. It returns null when there is no parent or
     * when the assignment cannot be built.
     */
    public MXActivity createNewAssignment(MXGanttModel model,WebClientSession session,MXActivity activity,MXResource res, long start, long end, int selectedseg, boolean activityIsParent) {
        // The snap interval comes from the scheduler utility settings. The start is rounded with
        // HALF_DOWN and the end with HALF_UP, so a value exactly halfway between two grid marks
        // rounds down at the start and up at the end.
        SKDUtility skdu = SKDUtility.getSKDUtility();
        int snapToMinutes = skdu.getSnapToGridIntervalMins();
		MXActivity newParentSegmentActivity = (MXActivity) new MXActivity.Factory().createActivity(
				new IlvTimeInterval(DateTimeUtility.roundMinutes(new Date(start),
						snapToMinutes, RoundingMode.HALF_DOWN), DateTimeUtility
						.roundMinutes(new Date(end), snapToMinutes,
								RoundingMode.HALF_UP)));
		try {
			MXActivity parentSegmentActivity = activity;
			String objectname = (String)parentSegmentActivity.getObjectName();
			String refobjectname = (String)parentSegmentActivity.getProperty("_REFOBJECTNAME");
			MXActivity parentActivity = parentSegmentActivity;
			// Normally the new assignment becomes a sibling under the source's parent. With
			// activityIsParent, the source activity itself becomes the parent, which
			// splitAssignment uses for requirement rows.
			if (!activityIsParent) {
				parentActivity = (MXActivity) model.getParent(parentSegmentActivity);
			}
			if (parentActivity == null) 
				return null;
			// The sequence counter lives on the source activity and is raised before the new ID is
			// built, so repeated calls give distinct IDs. Example: a counter of 1 becomes 2, and
			// source "A10" gives new ID "A10_P_2".
			Integer actseq = (Integer) parentSegmentActivity.getProperty("_ASSIGNMENTACTIVITYSEQ");
			if (actseq == null || actseq == 0)
					actseq = 1;
			else 
				actseq = actseq + 1;
				
			parentSegmentActivity.setProperty("_ASSIGNMENTACTIVITYSEQ",actseq);			
			newParentSegmentActivity.setProperty("_AMCREW-SEGMENTCOUNT",1);
			newParentSegmentActivity.setProperty("_AMCREW-SEGMENTSTARTSEQ",selectedseg+"");

			String newspitnum = actseq.toString();
			newParentSegmentActivity.setID(parentSegmentActivity.getID()+"_P_"+newspitnum);
			newParentSegmentActivity.setName(parentSegmentActivity.getName());
			// Under a requirement row, AMCREWLABPOS children become AMCREWLABOR and any other
			// parent type gives AMCREWTOOL. A sibling keeps the source's object name.
			if (activityIsParent) {
				if (objectname.equalsIgnoreCase("AMCREWLABPOS")) {
					newParentSegmentActivity.setProperty("_OBJECTNAME","AMCREWLABOR");
					newParentSegmentActivity.setProperty("_REFOBJECTNAME","AMCREWLABOR");
				} else {
				newParentSegmentActivity.setProperty("_OBJECTNAME","AMCREWTOOL");
				newParentSegmentActivity.setProperty("_REFOBJECTNAME","AMCREWTOOL");
				}
			} else {
				newParentSegmentActivity.setProperty("_OBJECTNAME",parentSegmentActivity.getObjectName());
				newParentSegmentActivity.setProperty("_REFOBJECTNAME", parentSegmentActivity.getObjectName());
			}
			newParentSegmentActivity.setProperty("_OBJECTID",Long.valueOf(parentSegmentActivity.getObjectId()));
			newParentSegmentActivity.setProperty("_INITIALIZED",Boolean.TRUE);
			// The original start and end keep the unrounded times passed in, while the activity's
			// interval holds the snapped ones.
			newParentSegmentActivity.setProperty("_ORIGINALSTARTTIME",new Date(start));
			newParentSegmentActivity.setProperty("_ORIGINALENDTIME",new Date(end));
			newParentSegmentActivity.setProperty("_READONLY",false);
			newParentSegmentActivity.setProperty("_AUTHORIZED",true);
			newParentSegmentActivity.setProperty("_PRESERVESTARTDATE",true);
			// The ADDED flag marks a record created in this session. setSkillMapping applies
			// defaults for it, and markAssignmentDelete turns it into _ASSIGNMENTNEWDELETED rather
			// than _ASSIGNMENTDELETED.
			newParentSegmentActivity.setProperty("_ASSIGNMENTFLAG","_ASSIGNMENTADDED");

			SKDActivityDuration actDur = new SKDActivityDuration(
					session.getUserInfo(), model);
			// MXDURATION is measured over the source activity's start and end, not over the new,
			// possibly shorter, interval.
			double durationInDouble = actDur.durationBetweenTwoDates(parentSegmentActivity.getStartTime(), parentSegmentActivity.getEndTime());
			newParentSegmentActivity.setProperty("MXDURATION", new Double(durationInDouble));
			newParentSegmentActivity.setProperty("_PARENTID", parentActivity.getID());
			newParentSegmentActivity.setProperty("_PARENTOBJID", (Long)(Long)parentActivity.getProperty("_OBJECTID"));
			newParentSegmentActivity.setProperty("_ASSIGNMENTRESID", res.getID());
			newParentSegmentActivity.setProperty("_ASSIGNMENTRESREFOBJ",(String)res.getProperty("_REFOBJECTNAME"));
			String resrefobj = (String)res.getProperty("_REFOBJECTNAME");
			Object assignrefobj = newParentSegmentActivity.getProperty("_ASSIGNMENTRESREFOBJ");
			// The craft and skill are inherited only when neither side is a CRAFT row, the
			// assignment reference is not TOOLITEM, and the resource is not an ASSET.
			if (assignrefobj != null && 
					!assignrefobj.equals("CRAFT") &&
					!resrefobj.equals("CRAFT") && !assignrefobj.equals("TOOLITEM") && !resrefobj.equals("ASSET")  ) {
	
				newParentSegmentActivity.setProperty("_ASSIGNMENTCRAFT", parentSegmentActivity.getProperty("_ASSIGNMENTCRAFT"));
				newParentSegmentActivity.setProperty("_ASSIGNMENTSKILL", parentSegmentActivity.getProperty("_ASSIGNMENTSKILL"));
			}
			newParentSegmentActivity.setProperty("_INTERNALSTATUS", parentSegmentActivity.getProperty("_INTERNALSTATUS"));
			newParentSegmentActivity.setProperty("_DATAGROUPNAME", parentSegmentActivity.getProperty("_DATAGROUPNAME"));

			// The new segment is clipped to the overlap of the source segment and the requested
			// span. Example: segment 08:00 to 16:00 with a request of 10:00 to 18:00 gives 10:00
			// to 16:00.
			Date sDate =(Date) parentSegmentActivity.getProperty("AMCREW-SEGMENT"+selectedseg+"-S");
			if (new Date(start).after(sDate))
				sDate = new Date(start);
			Date eDate =(Date) parentSegmentActivity.getProperty("AMCREW-SEGMENT"+selectedseg+"-E");
			if (new Date(end).before(eDate))
				eDate = new Date(end);
        	// The private overload copies the source segment onto the new activity and registers
        	// it with the crew segment manager before the reservation exists.
        	setSegmentInfo(model,newParentSegmentActivity, parentSegmentActivity, sDate.getTime(), eDate.getTime(), selectedseg);

			// The reservation repeats the activity's object name and reference object and is
			// marked initialized, like activities loaded from the database.
			IlvReservation reserv = new MXReservation.Factory().createReservation(res, newParentSegmentActivity);
			((MXReservation)reserv).setProperty("_OBJECTNAME", newParentSegmentActivity.getObjectName());
			((MXReservation)reserv).setProperty("_REFOBJECTNAME",newParentSegmentActivity.getProperty("_REFOBJECTNAME"));
			((MXReservation)reserv).setProperty("_INITIALIZED", true);
			
			// The activity is added under its parent before its reservation is added, so the
			// reservation's activity is already in the model.
			model.addActivity(newParentSegmentActivity,parentActivity);
			model.addReservation(reserv);
			MXSegmentActivity sa = (MXSegmentActivity)newParentSegmentActivity.getSKDSegmentInfo(selectedseg); 
			sa.setProperty("isModified", true);
			sa.setTimeInterval(sDate,eDate);
			// A segment without an ID gets the activity ID plus "_" and the segment index, for
			// example "A10_P_2_0".
			if (sa.getID() == null || sa.getID().trim().length() == 0) {
				sa.setID(newParentSegmentActivity.getID()+"_"+selectedseg);
			}
			// updateParent pushes the segment's new dates back to the parent row, and
			// inspectActivity then runs the crew checks on the finished activity.
			MXSegmentManager mgr = MXSegmentManager.getManager(model,"AMCREW-SEGMENT");
			mgr.updateParent(newParentSegmentActivity,sa,selectedseg);

			CrewUtil.inspectActivity(model, newParentSegmentActivity);
		} catch (Throwable ex) {
			// Any failure while building is printed and reported as null, so callers must handle a
			// null assignment.
			ex.printStackTrace();
			return null;
		}
		return newParentSegmentActivity;	                    	
}
    
	/**
	 * Splits at the midpoint, using integer division. For example, start=1000 and end=2001 give
	 * halves of 1000–1500 and 1500–2001, so any odd millisecond goes to the second half.
	 * Exceptions are printed and rethrown.
	 */
	public void splitAssignment(MXGanttModel model,WebClientSession session,MXActivity segmentactivity,MXResource res, long start, long end) throws Exception {
		// Only segment 0 is split. firstEnd is both the end of the first half and the start of the
		// second, so the halves touch with no gap.
		int selectedseg = 0;
		long middlePoint = (end - start)/2;
		long firstEnd = start + middlePoint;
		long secondStart = firstEnd;
		long secondEnd = end;
		try {
			// The work is done on the segment's parent assignment. Without one, an IOException is
			// thrown before anything changes.
			MXActivity activity = (MXActivity) model.getParentActivity(segmentactivity);
			if (activity == null) {
				Log.warn("Developer error, no parent segment activity for {}",segmentactivity);
				throw new IOException("Missing Parent Activity for Segment");
			}
			
			String refobjectname = (String)activity.getProperty("_REFOBJECTNAME");
			MXActivity firstActivity= null;
			MXActivity secondActivity= null;
			// Requirement and position rows (AMCREWTOOLSQ, AMCREWLABPOS) stay in place and get two
			// new child assignments, one per half. The second child's _PARENTASSIGNMENT points at
			// the first child's ID.
			if (refobjectname.equalsIgnoreCase("AMCREWTOOLSQ") || refobjectname.equalsIgnoreCase("AMCREWLABPOS")) {
		        firstActivity = createNewAssignment(model,session, activity, res, start,firstEnd, selectedseg, true);
		        firstActivity.setProperty("_PARENTASSIGNMENT", firstActivity.getID());
				addModelChange(model, firstActivity, session);

		        secondActivity = createNewAssignment(model,session, activity, res, secondStart, end, selectedseg,true);
		        secondActivity.setProperty("_PARENTASSIGNMENT", firstActivity.getID());
				addModelChange(model, secondActivity,session);
				
				// After the split the requirement row is assigned to the parent of the target
				// resource, and segment 0 is flagged as split so that the later segment updates
				// skip it.
				MXResource parentRes = (MXResource)model.getParentResource(res);
				String  assignFlag = (String) activity.getProperty("_ASSIGNMENTFLAG");
                if (assignFlag == null || !assignFlag.equalsIgnoreCase("_ASSIGNMENTADDED"))
                        activity.setProperty("_ASSIGNMENTFLAG","_ASSIGNMENTUPDATED");
				activity.setProperty("_ASSIGNMENTRESID", parentRes.getID());
				activity.setProperty("_ASSIGNMENTRESREFOBJ",(String)parentRes.getProperty("_REFOBJECTNAME"));
				SKDActivityDuration actDur = new SKDActivityDuration(
						session.getUserInfo(), model);
				double actdurationInDouble = actDur.durationBetweenTwoDates(activity.getStartTime(), activity.getEndTime());
				activity.setProperty("MXDURATION", new Double(actdurationInDouble));
				activity.setProperty("AMCREW-SEGMENT"+selectedseg+"-SPLITED", true);
				} else {
					// Any other assignment keeps the first half itself and gets one new sibling
					// for the second half. The sibling copies the asset for tool assignments and
					// the labor otherwise.
					secondActivity = createNewAssignment(model,session, activity, res, secondStart, end, selectedseg, false);
					secondActivity.setProperty("_PARENTASSIGNMENT", activity.getID());
					if (refobjectname.equalsIgnoreCase("AMCREWTOOL")) {
						secondActivity.setProperty("_ASSIGNMENTASSET", activity.getProperty("_ASSIGNMENTASSET"));
					} else {
						secondActivity.setProperty("_ASSIGNMENTLABOR", activity.getProperty("_ASSIGNMENTLABOR"));
					}
					addModelChange(model, secondActivity, session);
					// The flag becomes UPDATED unless the assignment was itself created in this
					// session, so a never-saved record stays ADDED.
					activity.setProperty("_PARENTASSIGNMENT", activity.getID());
					String  assignFlag = (String) activity.getProperty("_ASSIGNMENTFLAG");
					if (assignFlag == null || !assignFlag.equalsIgnoreCase("_ASSIGNMENTADDED"))
						activity.setProperty("_ASSIGNMENTFLAG","_ASSIGNMENTUPDATED");
					
					activity.setProperty("_ASSIGNMENTRESID", res.getID());
					activity.setProperty("_ASSIGNMENTRESREFOBJ",(String)res.getProperty("_REFOBJECTNAME"));
					
					// The original's end, MXDURATION, segment 0 end property and segment info end
					// date are all cut back to the sibling's start, which keeps the flat fields
					// and the segment objects the same.
					activity.setEndTime((Date)secondActivity.getProperty("startTime"));
					SKDActivityDuration actDur = new SKDActivityDuration(
							session.getUserInfo(), model);
					double actdurationInDouble = actDur.durationBetweenTwoDates(activity.getStartTime(), secondActivity.getStartTime());
					activity.setProperty("MXDURATION", new Double(actdurationInDouble));
					activity.setProperty("AMCREW-SEGMENT"+selectedseg+"-E", (Date)secondActivity.getProperty("startTime"));
					
					HashMap<Integer, MXActivity> segmentInfoMap = (HashMap<Integer, MXActivity>) activity.getSegmentInfoMap();
					SKDSegmentInfo segInfo = (SKDSegmentInfo) segmentInfoMap.get(selectedseg);
					segInfo.setEndDate(secondActivity.getStartTime());
					segInfo.setInitialEndDate(secondActivity.getStartTime());
					
			        // The segment map is rebuilt from the updated parent-row fields, and the call
			        // fails if the activity has no segment manager.
			        MXSegmentManager sm = MXSegmentManager.getManager(model, activity);
			        if (sm == null) {
			            Log.warn("Developer error, segment manager is missing for {}",activity);
			            throw new IOException("Missing Segment Manager for parent");
			        }
			        sm.updateSegmentMapFromParentRowSegmentFields(model,activity);
				}
				// In both branches the original activity's change is recorded last, after the new
				// assignments have been recorded.
				addModelChange(model, activity, session);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

    /**
     * Copies segment selectedseg of the source activity onto newactivity as its only segment,
     * using the given span. The flat "AMCREW-SEGMENT<n>-…" fields and the segment manager's map
     * are both updated so they agree.
     */
    private MXActivity setSegmentInfo(MXGanttModel model,MXActivity newactivity, IlvActivity activity, long start, long end,int selectedseg) {
        HashMap<Integer, MXActivity>segmentInfoMap =(HashMap<Integer, MXActivity>) ((MXActivity)activity).getSegmentInfoMap();
		SKDSegmentInfo segInfo = (SKDSegmentInfo) segmentInfoMap.get(selectedseg);
        String remarks = segInfo.getRemark();
        // The stored duration is half of the source segment's duration, not the clipped span. For
        // example, a source segment of 8.0 gives 4.0.
        double shiftDuration = segInfo.getDurationAsDouble()/2;
        IlvGeneralActivity assignSegment = new IlvGeneralActivity(selectedseg +"",remarks,new Date(start),new Date(end));
        newactivity.setProperty("AMCREW-SEGMENT"+selectedseg, selectedseg);
        newactivity.setProperty("AMCREW-SEGMENT"+selectedseg + "-S", (Date)assignSegment.getStartTime());
        newactivity.setProperty("AMCREW-SEGMENT"+selectedseg + "-E", (Date)assignSegment.getEndTime());
        newactivity.setProperty("AMCREW-SEGMENT"+selectedseg + "-IS", (Date)assignSegment.getStartTime());
        newactivity.setProperty("AMCREW-SEGMENT"+selectedseg + "-IE", (Date)assignSegment.getEndTime());
        newactivity.setProperty("AMCREW-SEGMENT"+selectedseg + "-D", shiftDuration);
        newactivity.setProperty("AMCREW-SEGMENT"+selectedseg+"-ASSIGNED", true);
        newactivity.setProperty("_SEGMENTS_CREATED",false);

        // The segment object copies the source segment's properties, but "_idx" and "id" are
        // cleared so it does not reuse the source segment's identity.
        SKDAMCrewSegmentInfo sa = new SKDAMCrewSegmentInfo(newactivity,0);
        GanttModelUtil.copyProperties(((MXActivity)activity).getSKDSegmentInfo(selectedseg), sa);
        sa.setProperty("_idx", null);
        sa.setProperty("id", null);

        // A missing crew segment manager is logged and the segment is not registered.
        MXSegmentManager mgr = MXSegmentManager.getManager(model, "AMCREW-SEGMENT");
        if (mgr == null) {
            Log.error("Crew Segment Manager is not in the model??",new Throwable("Missing Crew Segment Manager"));
        } else {
            mgr.addSegment(model, newactivity,sa);
            mgr.updateSegmentMapFromParentRowSegmentFields(model, newactivity);
        }
        // The dates are set on the segment object after registration and then pushed back to the
        // parent row, so the flat fields follow the final dates.
        SKDSegmentInfo newsegInfo = sa;
        newsegInfo.setStartDate(assignSegment.getStartTime());
        newsegInfo.setEndDate(assignSegment.getEndTime());
        newsegInfo.setInitialStartDate(assignSegment.getStartTime());
	    newsegInfo.setInitialEndDate(assignSegment.getEndTime());
		mgr.pushSegmentMapToParentRow(model, newactivity);
	    return newactivity;
    }
    /**
     * Moves each activity listed in the comma-separated "selection" parameter onto the resource in
     * "resourceid". The split allows spaces around commas, so "A1 , A2" gives A1 and A2.
     */
    @MXEvent("reassign")
    public JSONObject reassign(WebClientSession sess,@MXEventParam("actionid") String actionid, @MXEventParam("params") String params) throws Exception {
        ReplyBuilder reply = new ReplyBuilder();

        Log.debug("RESOURCESCHEDULE VIEW: newWorkAction activityid:{}",actionid,params);
        JSONObject values = (JSONObject)JSONObject.parse(params);
        String projectId = (String)values.get("projectid");
        String activityid = (String)values.get("activityid");
        String resourceid = (String)values.get("resourceid");
        String selectionstr = (String)values.get("selection");
        String[] selection = selectionstr.split("\\s*,\\s*");
        HashMap<String, IlvReservation> resActMap = new HashMap<String, IlvReservation>();
        final Future<MXGanttModel> modelFuture = loadProject(null);
        MXGanttModel model = modelFuture.get();
        // Only the first ID in the selection is checked up front; each ID is then handed to
        // AssignAssignment in order.
        MXActivity act =  (MXActivity)GanttUtil.findActivityById(selection[0], modelFuture.get().getRootActivity(), model);
        MXResource res = (MXResource)GanttUtil.findResourceById(resourceid, modelFuture.get().getRootResource(), model);
        if (act == null)
            throw new Exception("Missing Activity for ID"+ activityid);
        if (res == null)
            throw new Exception("Missing Resource for ID: " + resourceid);
		for( int i = 0; i < selection.length; i++) {
			 MXActivity act1 =  (MXActivity)GanttUtil.findActivityById(selection[i], modelFuture.get().getRootActivity(), model);
			 AssignAssignment(model,reply,sess, act1, res);
		}
	    return reply;
    }

	/**
	 * Moves one segment from its current parent assignment to the assignment already reserved on
	 * res, then updates and records the new parent. Both parents must have segment managers.
	 */
	public void AssignAssignment(MXGanttModel model, ReplyBuilder reply, WebClientSession sess, MXActivity act, MXResource res) throws Exception {
        MXActivity parentSegmentActivity = (MXActivity) model.getParentActivity(act);
        if (parentSegmentActivity == null) {
        	Log.warn("Developer error, no parent segment activity for {}",act);
        	throw new IOException("Missing Parent Activity for Segment");
        }
        MXSegmentManager sm = MXSegmentManager.getManager(model, parentSegmentActivity);
        if (sm == null) {
            Log.warn("Developer error, segment manager is missing for {}",parentSegmentActivity);
            throw new IOException("Missing Segment Manager for parent");
        }
        // The new parent is the last activity reserved on the target resource
        MXActivity newParentSegmentActivity = null;
        // When the resource holds several reservations, the last one the iterator returns wins.
        Iterator<IlvReservation> reservations = model.reservationIterator(res);
        while (reservations.hasNext()) {
            newParentSegmentActivity = (MXActivity) reservations.next().getActivity();
            if (reservations.hasNext()) {
                Log.warn("Resource {} has more than 1 reservation... Should be the case, becase of segments??",res.getID());
            }
        }
        // With no reservation on the target resource nothing moves and nothing is recorded; only a
        // debug message is logged.
        if (newParentSegmentActivity == null) {
            Log.debug("TODO: Need to create a new Parent Segment holder for this drage/drop; resource: {}",res);
        }
        if (newParentSegmentActivity != null) {
            // The segment is taken out of the model and the old manager, and the old parent's
            // child rows are rebuilt before the segment is added to the new parent. That keeps the
            // segment from being listed under both parents.
            model.removeActivity(act);
            sm.removeSegment(model, parentSegmentActivity, (MXSegmentActivity) act);
            sm.buildSegmentActivityChildrenFromParentMap(model, parentSegmentActivity);
            MXSegmentManager newsm = MXSegmentManager.getManager(model, newParentSegmentActivity);
            if (newsm == null) {
                Log.warn("Developer error, segment manager is missing for {}",newParentSegmentActivity);
                throw new IOException("Missing Segment Manager for parent");
            }
            newsm.addSegment(model, newParentSegmentActivity, (MXSegmentActivity) act);
            newsm.buildSegmentActivityChildrenFromParentMap(model, newParentSegmentActivity);
            Log.debug("Segment Moved  Resource: {}",res.getID());
            // Only the new parent's change is applied and recorded, and the null JSON argument is
            // safe because neither method reads it.
            applyModelChange(model, null, newParentSegmentActivity, res, sess);
            addModelChange(model, null, newParentSegmentActivity, res, sess);
        }
	}

    /**
     * Same flow as newWorkAction, except the activity from "activityid" is checked for existence
     * before the new assignment is built.
     */
    @MXEvent("newassignment")
    public JSONObject newassignment(WebClientSession sess,@MXEventParam("actionid") String actionid, @MXEventParam("params") String params) throws Exception {
        ReplyBuilder reply = new ReplyBuilder();

        Log.debug("RESOURCESCHEDULE VIEW: newWorkAction activityid:{}",actionid,params);
        JSONObject values = (JSONObject)JSONObject.parse(params);
        String projectId = (String)values.get("projectid");
        String activityid = (String)values.get("activityid");
        String resourceid = (String)values.get("resourceid");
        final Future<MXGanttModel> modelFuture = loadProject(null);
        MXGanttModel model = modelFuture.get();
        MXActivity act =  (MXActivity)GanttUtil.findActivityById(activityid, modelFuture.get().getRootActivity(), model);
        MXResource res = (MXResource)GanttUtil.findResourceById(resourceid, modelFuture.get().getRootResource(), model);
        if (act == null)
            throw new Exception("Missing Activity for ID"+ activityid);
        if (res == null)
            throw new Exception("Missing Resource for ID: " + resourceid);

        Date start = act.getStartTime();
        Date end = act.getEndTime();

	    MXActivity newActivity = createNewAssignment(model,sess, act, res, start.getTime(), end.getTime(), 0, false);
	    addModelChange(model, newActivity,sess);
	    return reply;
    }

	/**
	 * The result depends only on the Selection: exactly one activity and one resource must be
	 * selected.
	 */
	public boolean canReassign(String[] selectedresources, Selection selected) {
		boolean canassign = false;
		if (selected.getActivityIds().size() == 1 &&
				selected.getResourceIds().size() == 1)
				canassign = true;
		return canassign;
	}
    @Override
    public void processChange(Future<MXGanttModel> model, JSONObject change, WebClientSession sess, ReplyBuilder reply) throws Exception {
        // A null change, a change without an ID, or an ID that names no activity is ignored
        // without error.
        if ( change == null){
            return;
        }
        String id =(String) change.get("id");
        if(id == null)
            return;
        MXActivity mxa = (MXActivity)GanttUtil.findActivityById(id, model.get().getRootActivity(), model.get());
        if (mxa == null)
            return;
        MXResource res = (MXResource)GanttUtil.findResourceById((String)change.get("Parent"), model.get().getRootResource(), model.get());
        // A "Deleted" key, whatever its value, flags the parent assignment as deleted before the
        // general change processing runs.
        if(change.get("Deleted") != null) {
        	markAssignmentDelete(model,change,mxa);
        }
        processChange(sess,model.get(),reply,change, mxa);
        app.getAppBean().getMbo().setModified(true);
        // The four-argument overload records the parent assignment, so a segment edit is sent to
        // the service bean as a change to its owning activity.
        addModelChange(model.get(), change, mxa, sess);
    }
    
    
	/**
	 * Marks the parent assignment of act as deleted, then resynchronizes the segment map from the
	 * parent row. The parent and its segment manager must exist, or an IOException is thrown.
	 */
	@Override
	public void markAssignmentDelete(Future<MXGanttModel> modelFuture, JSONObject obj, MXActivity act) throws Exception {
	    MXGanttModel model = modelFuture.get();        
        MXActivity parentSegmentActivity = (MXActivity) model.getParentActivity(act);
        if (parentSegmentActivity == null) {
        	Log.warn("Developer error, no parent segment activity for {}",act);
        	throw new IOException("Missing Parent Activity for Segment");
        }
        
        MXSegmentManager sm = MXSegmentManager.getManager(model, parentSegmentActivity);
        if (sm == null) {
            Log.warn("Developer error, segment manager is missing for {}",parentSegmentActivity);
            throw new IOException("Missing Segment Manager for parent");
        }
       
        // A record created in this session becomes _ASSIGNMENTNEWDELETED; any other state becomes
        // _ASSIGNMENTDELETED.
        String  assignFlag = (String) parentSegmentActivity.getProperty("_ASSIGNMENTFLAG");
        if (assignFlag != null && assignFlag.equalsIgnoreCase("_ASSIGNMENTADDED"))
                parentSegmentActivity.setProperty("_ASSIGNMENTFLAG","_ASSIGNMENTNEWDELETED");
        else
            parentSegmentActivity.setProperty("_ASSIGNMENTFLAG","_ASSIGNMENTDELETED");
        sm.updateSegmentMapFromParentRowSegmentFields(model,parentSegmentActivity);
	}
	@Override
	public void addModelChange(MXGanttModel model, JSONObject obj, MXActivity currentActivity, WebClientSession session) throws RemoteException, Exception {
		app.getAppBean().getMbo().setModified(true);
		// Get an instance of the skd app service bean.
		SKDAppServiceBeanRemote serviceBean = getSKDAppServiceBean(session);
		if (serviceBean == null) {
			throw new ServletException("Reference to SKDAppServiceBean is not available.");
		}
		
		String currentProjectId = getCurrentProjectId();
		// The local batch always starts as null, so each call builds a new GanttModelChanges
		// holding just one activity change.
		GanttModelChanges modelChanges = null;
		ActivityChange activityChange = new ActivityChange();
		
        // A segment row is replaced by its parent, so the change always describes the assignment
        // activity. A missing parent throws an IOException.
        MXActivity parentSegmentActivity = currentActivity;
        if (currentActivity instanceof SKDAMCrewSegmentInfo)
        	parentSegmentActivity = (MXActivity) model.getParentActivity(currentActivity);
        if (parentSegmentActivity == null) {
        	Log.warn("Developer error, no parent segment activity for {}",currentActivity);
        	throw new IOException("Missing Parent Activity for Segment");
        }
		// The copy keeps the parent's ID, name and interval, plus each property name and value,
		// while the ref points at the live parent.
		IlvGeneralActivity newParentSegmentActivity = new IlvGeneralActivity(parentSegmentActivity.getID(), parentSegmentActivity.getName(), parentSegmentActivity.getTimeInterval());
		
		// Copy over the propetries from the parent segment activity onto the new activity.
		Iterator propNameIterator = parentSegmentActivity.getPropertyNames().iterator();
		while (propNameIterator.hasNext()) {
			String propName = (String)propNameIterator.next();
			Object propValue = parentSegmentActivity.getProperty(propName);
			newParentSegmentActivity.setProperty(propName, propValue);
		}
		activityChange.setActivity(newParentSegmentActivity);
		
		activityChange.setActivityRef(parentSegmentActivity);
		
        if (modelChanges == null ) {
            modelChanges = new GanttModelChanges();
            modelChanges.setProjectId(currentProjectId);
        }
		modelChanges.addActivityChange(activityChange);
		
		serviceBean.addModelChanges(modelChanges);
	}
    /**
     * A null resource always allows the menu. Otherwise the menu is hidden for activities with
     * more than one segment, for the ROOT or dummy resources, and for rows whose IDs start with
     * "CRAFT_" or "TOOLITEM_".
     */
    public boolean showmenu( MXGanttModel model, MXActivity act, MXResource res) {
        boolean showmenu = true;
        if (res != null) {
	        Integer segmentCount = (Integer)act.getProperty("_AMCREW-SEGMENTCOUNT");
	        if (segmentCount != null && segmentCount > 1) {
	        	showmenu = false;
	        }
	        String id = res.getID();
	        Boolean dummy = (Boolean)res.getProperty("_DUMMY");
	        if (id.equalsIgnoreCase("ROOT") || (dummy != null && dummy == true)) {
	        	showmenu = false;
	        }
	        if (id.startsWith("CRAFT_") || (id.startsWith("TOOLITEM_") ) ) {
	        	showmenu = false;
	        }
        }
        return showmenu;
    }
    
        /**
         * Synchronized so that concurrent requests do not create two providers or register a
         * listener twice on the same model.
         */
        @Override
        public synchronized Future<MXGanttModel> loadProject(JSONObject projectOptions) throws RemoteException, MXException {
                Future<MXGanttModel> modelFuture =  super.loadProject(projectOptions);
                if (reservationProvider == null) {
                        reservationProvider = new ReservationProdiderImpl(this);
                }
                try {
                    MXGanttModel model = modelFuture.get();
                    // The "_LISTENERS" user-data marker makes registration happen once per model.
                    // Later loads of the same model skip it, so reservation events are not handled
                    // twice.
                    if (model.getUserData("_LISTENERS") == null) {
                            SKDReservationChangeListener listener = new SKDReservationChangeListener(reservationProvider);
                            model.setUserData("_LISTENERS", Boolean.TRUE);
                            model.addReservationListener(listener);
                            Log.debug("CREWS:  Registered Reservation Listener");
                        }
                } catch (Throwable t) {
                        // A failure while waiting for the model or registering the listener is
                        // only printed, and the future is still returned to the caller.
                        t.printStackTrace();
                }
                return modelFuture;
        }

        /**
         * Day view is the inverse of week view. If reading the view type throws, the error is
         * printed and false is returned.
         */
        public boolean isDailyView() {
                try {
                        return !CrewAssignViewBean.isCrewWeekView(app);
                } catch (RemoteException e) {
                        e.printStackTrace();
                } catch (MXException e) {
                        e.printStackTrace();
                }
                return false;
        }
}
