/*
 * Shows the activity hierarchy of a schedule. Layout comes from UISerializer and the rows from
 * ModelSerializer.serializeHierarchy for the activity id found in the ACTIVITYID session
 * attribute. The constructor creates one HierarchySerializationHelper that both the layout and the
 * data serialization use. createUIOptions builds options from the schedule's properties with the
 * pager and info rows turned off.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;

import java.util.Properties;

import psdi.webclient.system.session.WebClientSession;

public class ShowActivityHierarchyViewBean extends SchedulerMaxWorkView
	{
	MaxSerializationHelper helper;
	UISerializer ui;
	ModelSerializer modelSerializer;
	public ShowActivityHierarchyViewBean()
		{
		super();
		// Created first because both the model serializer and buildUI are handed this same helper.
		helper = new HierarchySerializationHelper(this);
		ui = new UISerializer(uiOptionsSupplier(), beanSupplier());
		modelSerializer = new ModelSerializer(uiOptionsSupplier(), helper);
		}

	@Override
	@MXEvent(value = "async_load_gantt_project_ui", produces = "text/json")
	public JSONObject getLayoutUI(WebClientSession sess, @MXEventParam("appname") String appName, @MXEventParam("projectid") String projectId) throws Exception
		{
		Schedule schedule = (Schedule) getSchedule();
		
		return ui.buildUI(schedule, helper);		
		}

	@MXEvent(value = "async_load_gantt_project", produces = "text/json")
	public JSONObject loadSchedulerProject(WebClientSession sess) throws Exception
		{
		// The session must already carry ACTIVITYID; it selects which part of the schedule's
		// hierarchy is serialized.
		String activityID = (String) sess.getAttribute("ACTIVITYID");
		
		Schedule schedule = (Schedule) getSchedule();
		
		JSONObject result = modelSerializer.serializeHierarchy(schedule, activityID);
						
		return result;
		}

	@Override
	public UIOptions createUIOptions(String projectId)
		{
		Schedule schedule = (Schedule) getSchedule();
		
		// The schedule's properties become defaults of a new Properties object, so the overrides
		// below leave the schedule's own Properties untouched.
		Properties props=new Properties(schedule.getProperties());
		props.setProperty("gsmax.pagerrow.enabled","false");	
		props.setProperty("gsmax.inforow.enabled","false");		
		UIOptions opts = new UIOptions(props);		
		// The configuration id includes the project id, giving each schedule its own hierarchy
		// layout settings.
		opts.cfgId = CfgId("SHOWHIERARCHY_" + projectId);
		opts.toolbarVisible = true;
		opts.searchVisible = false;
		opts.filterToggleVisible=false;
		addFilterToggle(opts);
		
		opts.gridTitle=schedule.getNonEmptyTitleForProject();
		opts.syncEnabled = true;
		opts.syncId="schedmax_sync";
		opts.resizeOptions=1;	
		opts.infoRowEnbled=MXPropertyUtil.getBoolean(opts.getBooleanProperty("gsmax.inforow.enabled", false));
		opts.infoRowTextTemplate=label("skd.inforow.gslp","Start {{start}} / End {{end}} / {{rows}} Rows / {{pages}} Pages / {{pagesize}} Rows per Page {{pc:percentcomplete,/ [pc]% Complete}}");
		
		// A positive gslp.expandlevels shows tree icons in the header, using that value as the
		// minimum; e.g. 2 sets minTreeIconsInHeader to 2.
		if(opts.getIntProperty("gslp.expandlevels", 0)>0)
			{
			opts.treeIconsInHeader=1;
			opts.minTreeIconsInHeader=opts.getIntProperty("gslp.expandlevels", 0);
			}
		return opts;		
		}	
	}
