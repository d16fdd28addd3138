/*
 * Serves a scheduler Gantt view's server-side requests: tooltips for activities and for dependency
 * links, table context menus, change uploads, and the project's actual and calculated date ranges.
 * Every schedule-backed answer goes through getSchedule, which asks the SCHEDULER service looked
 * up in the constructor to load the current project's schedule and blocks on the returned Future.
 * Link tooltips take two paths: getTooltipForCPM fills a text template from a Constraint found
 * between two loaded activities. getTooltipForUnloadedCPM renders a FreeMarker template over JSON
 * constraint records stored on one activity, after enriching them through
 * setConstraintDataForTooltip and formatConstraintsForTooltip.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenu;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.ConstraintTextResolver;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.FormatUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm.BaseSchedulerTooltipModel;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.SchedulerTemplateLoader;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.model.IMXConstraint;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.skd.util.PerfTimer;
import com.ibm.tivoli.maximo.util.Range;
import com.ibm.tivoli.maximo.util.TextReplacement;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class BaseLargeGanttView extends AbstractTreeGridMiniAppBean implements IProjectManagerCallback {

    /**
     * Scheduler service used to load schedules and UI info, set once by the constructor.
     */
    SKDAppService scheduler;

    public BaseLargeGanttView() {
        super();
        try {
            // If the lookup fails, the stack trace is printed and scheduler stays null.
            scheduler = (SKDAppService)MXServer.getMXServer().lookup("SCHEDULER");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Blocks until the schedule load finishes; an interrupt or a failed load is printed and yields
     * null, so callers get null rather than an exception.
     */
    protected Schedule getSchedule() {
        try {
            return (Schedule)getScheduleFuture().get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Passes this bean as the IProjectManagerCallback for the load of the current project's
     * schedule.
     */
    protected Future<? extends IMXGanttModel> getScheduleFuture() {
        return scheduler.loadScheduleMax(getCurrentProjectId(), this);
    }
    
    public SKDUIInfo loadSKDUIInfo() throws MXException, IOException {
        return (SKDUIInfo)scheduler.getSKDUIInfo(getUserInfo(), getAppName());
    }

    @Override
    public DynamicTooltip getTooltip(WebClientSession sess, String projectid, String col, String id) throws MXException, RemoteException, InterruptedException, ExecutionException {
        try {
            // The projectid argument is not used; the tooltip is built against the schedule from
            // getSchedule.
            return getTooltip(sess, getSchedule(), col, id);
        } catch (IOException e) {
            Log.error("Failed to create Tooltip", e);
            return null;
        }
    }

    /**
     * Renders a tooltip for dependency links whose other activity is not loaded; fromDependency
     * selects the activity's _MISSING_FROM_DEPENDENCIES array, otherwise _MISSING_TO_DEPENDENCIES
     * is used, and projectId is ignored.
     */
    @MXEvent(value="async_get_tooltip_unloaded_cpm")
    public DynamicTooltip getTooltipForUnloadedCPM(WebClientSession sess, @MXEventParam(value="projectid") String projectId, @MXEventParam(value="activityid") String activityId, @MXEventParam(value="fromdependency") boolean fromDependency) throws MXException, RemoteException, InterruptedException, ExecutionException {
        Schedule schedule = getSchedule();
        Activity activity = (Activity)schedule.getActivityForId(activityId);
 
        JSONArray constraints;
        if (fromDependency) {
        	constraints = (JSONArray) activity.get("_MISSING_FROM_DEPENDENCIES");
        } else {
            constraints = (JSONArray) activity.get("_MISSING_TO_DEPENDENCIES");
        }
    	
		// A fresh FreeMarker configuration is built on each call and reads templates through
		// SchedulerTemplateLoader; RETHROW_HANDLER makes template errors surface as
		// TemplateException, which the catch below turns into a null tooltip.
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_22);
		cfg.setTemplateLoader(new SchedulerTemplateLoader(this));
		cfg.setDefaultEncoding("UTF-8");
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		cfg.setLogTemplateExceptions(true);
		// Localized lookup is off, so the template name is resolved exactly as given, without
		// locale-suffixed variants.
		cfg.setLocalizedLookup(false);
		cfg.setObjectWrapper(new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_22).build());

		// Enriches the JSON records in place, so the same array handed to the model below already
		// carries the work order, dates and type description.
		setConstraintDataForTooltip(constraints, activity);
		
		
		try {
			Template temp = cfg.getTemplate("tooltips/cpm_tooltip_template.ftl");

			StringWriter writer = new StringWriter();
			BaseSchedulerTooltipModel model = new BaseSchedulerTooltipModel(this);
			model.put("constraints", constraints);	
			
			temp.process(model, writer);

			return new DynamicTooltip(writer.getBuffer().toString());
		}catch (IOException | TemplateException e) {
			e.printStackTrace();
		}
		return null;
    }

    
    /**
     * Looks up both ends by id and returns null if either is missing or no Constraint links them;
     * otherwise fills the cpm_tooltip_template text by resolving its placeholders from the
     * constraint, schedule and user.
     */
    @Override
    public DynamicTooltip getTooltipForCPM(WebClientSession sess, String projectid, String fromId, String toId) throws MXException, RemoteException, InterruptedException, ExecutionException {
        DynamicTooltip tt = new DynamicTooltip();
        try {
        	Schedule schedule = getSchedule();
	        Activity to= (Activity)schedule.getActivityForId(toId);
	        Activity from= (Activity)schedule.getActivityForId(fromId);
	        if (to ==null || from == null)
	            return null;
	        // Searches from's outgoing constraints first, then to's incoming ones.
	        Constraint constraint = LargeGanttUtil.findConstraintFor(from, to);
	        if (constraint ==null) {
	            Log.warn("Failed to find Constraint FROM: {} TO: {}, Will Check WO", fromId, toId);
	            return null;
	            
	        }
	        String tip = loadTooltip("cpm_tooltip_template");
	        TextReplacement repl = TextReplacement.newPrefixDollarTextReplacement(new ConstraintTextResolver((IMXConstraint)constraint, getSchedule(), getUserInfo(), this));
	        tt.htmlTip = repl.doReplacements(tip);
	        return tt;
        }
        catch (IOException e) {
            Log.error("Failed to create Tooltip", e);
            return null;
        }

    }
    
    /**
     * Only logs the date converted to the user's time zone; no tooltip is returned.
     */
    @Override
    public DynamicTooltip getTooltipForDate(WebClientSession sess, String projectid, String col, String id, long date) throws MXException, RemoteException, InterruptedException, ExecutionException {
        Log.debug("Get Tooltip for Date: {}", GanttUtil.fromTreeGridDate(date, getTimeZone()));
        return null;
    }
    
    /**
     * Returns null; async_get_table_context_menu ignores the return value and replies with the
     * menu it passed in.
     */
    @Override
    protected TMenu getContextMenuFor(TMenu menu, UserInfo userInfo, String projectId, String propName, String propValue, String[] ids) throws Exception {
        return null;
    }

    /**
     * Replies with a newly created ReplyBuilder, logged with the creator's id when debug is on.
     */
    @Override
    @MXEvent(value="async_upload_changes", produces="text/json")
    public ReplyBuilder async_upload_changes(WebClientSession sess) {
        ReplyBuilder reply = new ReplyBuilder();
        if (Log.isDebug())
            Log.debug("[{}]Change Response : {}", creator.getId(), reply);
        return reply;
    }
    
    /**
     * Both date-range getters block on getSchedule and cast the schedule's raw Range results.
     */
    @Override
    public Range<Date> getActualStartEnd() {
        return (Range<Date>)getSchedule().getActualProjectStartEnd();
    }

    @Override
    public Range<Date> getCalculatedProjectMinMax() {
        return (Range)getSchedule().getCalculatedProjectMinMax();
    }

	/**
	 * For each JSON constraint record, formats its type and lead/lag, then finds the activity at
	 * the other end of the link from selectedActivity and copies that activity's work order and
	 * timing into the record. Example: if selectedActivity's _idx is "12" and a record runs from
	 * "12" to "15", SKDACTIVITY is queried for ID 15; a record from "15" to "12" gives the same
	 * query.
	 */
	protected void setConstraintDataForTooltip(JSONArray constraints, Activity selectedActivity) throws RemoteException, MXException {
		MboSetRemote skdActivitySet= getMXSession().getMboSet("SKDACTIVITY");
    	for (int i = 0; i < constraints.size(); i++) {
    		JSONObject constraint = (JSONObject) constraints.get(i);
    		formatConstraintsForTooltip(constraint);
    		String selectedActivityID = selectedActivity.getString("_idx");
    		String fromID = (String) constraint.get("fromActivity");
    		String toID = (String) constraint.get("toActivity");
    			String activityID;
		    		if (selectedActivityID.equals(fromID)) {
		    			activityID = toID;
		    		} else {
		    			activityID = fromID;
		    		}
    		// One SKDACTIVITY set is reused: setQbe changes its filter and reset reruns the query,
    		// so getMbo(0) reads this record's match.
    		skdActivitySet.setQbe("ID", activityID);
    		skdActivitySet.reset();
    		
    		MboRemote skdActivity = skdActivitySet.getMbo(0);
            // When no activity matches, the record keeps only the fields added by
            // formatConstraintsForTooltip.
            if (skdActivity != null) {
				MboRemote workOrderMbo = skdActivity.getMboSet("WORKORDER").getMbo(0);
				constraint.put("WONUM", workOrderMbo.getString("WONUM"));
				constraint.put("TASKID", workOrderMbo.getString("TASKID"));
	            constraint.put("name", skdActivity.getString("NAME"));
	            constraint.put("startTime", FormatUtil.formatDateTimeUTC(skdActivity.getDate("STARTTIME"), getUserInfo()));
	            constraint.put("endTime", FormatUtil.formatDateTimeUTC(skdActivity.getDate("ENDTIME"), getUserInfo()));
	            constraint.put("duration", FormatUtil.formatDuration(skdActivity.getDouble("DURATION")));
	            // For task work orders the parent work order's WONUM and DESCRIPTION are added
	            // too, when a parent is found.
	            if (workOrderMbo.getBoolean("ISTASK")) {
	            	MboRemote parentWO = workOrderMbo.getMboSet("PARENT").getMbo(0);
            		if (parentWO != null) {
        				constraint.put("PARENT_WONUM", parentWO.getString("WONUM"));
        				constraint.put("PARENT_name", parentWO.getString("DESCRIPTION"));
            		} 
	            } 
            } 
    	}
    }

    /**
     * Rewrites LEADLAGHOURS as a formatted duration only when it is a Double, and adds
     * constraintTypeDescription: the four END/START combinations, matched ignoring case, map to
     * localized labels (for example "end_start" gives label("endtostart")), and any other type is
     * copied unchanged.
     */
    protected void formatConstraintsForTooltip(JSONObject constraint) {
    	Object leadLagHours = constraint.get("LEADLAGHOURS");
    	if (leadLagHours instanceof Double) {
    		constraint.put("LEADLAGHOURS", FormatUtil.formatDuration((Double) leadLagHours));
    	}

    	String constraintType = (String) constraint.get("constraintType");
    	String type;
    	
    	if (constraintType.equalsIgnoreCase("END_END")) {
    		type = label("endtoend");
    	} else if (constraintType.equalsIgnoreCase("END_START")) {
    		type = label("endtostart");
    	} else if (constraintType.equalsIgnoreCase("START_END")) {
    		type = label("starttoend");
    	} else if (constraintType.equalsIgnoreCase("START_START")) {
    		type = label("starttostart");
    	} else {
    		type = constraintType;
    	}
    	constraint.put("constraintTypeDescription", type);
    }
    
    /**
     * Splits the id parameter on commas with any surrounding whitespace, so "A1 , B2,C3" becomes
     * A1, B2 and C3, and times the menu build with a PerfTimer.
     */
    @MXEvent(value="async_get_table_context_menu", produces="text/json")
    @Override
    public TMenu async_get_table_context_menu(WebClientSession sess, @MXEventParam(value = "projectid") String projectId, @MXEventParam(value = "id") String id, @MXEventParam(value = "col") String column, @MXEventParam(value = "value") String value) throws Exception {
        TMenu menu = new TMenu();
        PerfTimer timer = PerfTimer.create(getClass().getName() + ": " + "async_get_table_context_menu(" + projectId + "," + id + "," + column + "," + value + ")");
        this.getContextMenuFor(menu, sess.getUserInfo(), projectId, column, value, id.split("\\s*,\\s*"));
        timer.logDelta("Done");
        return menu;
    }

    /**
     * 60 * 60 * 1000 milliseconds.
     */
    static final int ONE_HOUR_IN_MILLISECONDS = 3600000;
}
