/*
 * Sets up a read-only, exportable grid and Gantt view of crew work, and answers the client events
 * that this view raises. createUIOptions builds the options and a toolbar whose PRE3WKS, NEXT3WKS
 * and TOGGLEVIEW buttons post the _pre3wks, _next3wks and _toggleview events. Each handler passes
 * the request to the CASNProjectAppBean held by the app, and on any Throwable it returns an error
 * reply instead of throwing. Both async load events start loadProject(null) and hand the Future to
 * a crew-specific serializer. One serializer writes the model to the response, and the other
 * builds the grid layout.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.TMenuItem;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.WorkViewBean;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.beans.CASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.util.concurrent.Future;

import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class CrewWorkViewBean extends WorkViewBean{

    /**
     * Both syncId and cfgId take a W or D suffix from CrewAssignViewBean.isCrewWeekView(app), so
     * the week and day views keep apart. For example, id "main" in week view passes the string
     * CREWVIEW_main_W to CfgId and uses the sync id crews_W.
     */
    @Override
    protected UIOptions createUIOptions(String id) throws MXException, IOException {
        final UIOptions opts  = new UIOptions(getSchedulerProperties());
        // Reads max.sort.columns from the scheduler properties, with 3 as the default.
        opts.maxSortColumns = opts.getIntProperty("max.sort.columns",3);
        opts.syncEnabled = false;
        opts.export = true;
        opts.syncId = "crews_" + (CrewAssignViewBean.isCrewWeekView(app)?"W":"D");
        opts.cfgId = CfgId("CREWVIEW_" + id + "_" + (CrewAssignViewBean.isCrewWeekView(app)?"W":"D"));
        opts.defaultSort = "AMCREW,name";
        opts.resizeOptions = 0;
        opts.zoomToWeek = false;
        opts.ganttCanHide = false;
        opts.canEdit = false;
        
        UIOptions.ToolbarOptions.ToolBarItem ti = null;
        addQuickSearch(opts);
        ti = opts.toolbar.addItem("Print");
        // Export is added only when export is enabled, and it was set to true a few lines above.
        if(opts.export) ti = opts.toolbar.addItem("Export");
        ti  = opts.toolbar.addItem("Columns");
        ti = opts.toolbar.addItem("ExpandAll");
        ti = opts.toolbar.addItem("CollapseAll");
        addGotoToolbarOptions(opts);
        addZoomToToolbarOptions(opts);
        setGridTitleInUIOptions(opts,false);
        addViewNavToolbarOptions(this, opts);
        
        opts.minRowHeight = 30;
        
        return opts;
	}
    
    static void addViewNavToolbarOptions(BaseTreeGridMiniAppBean bean, UIOptions opts) {
    	
        UIOptions.ToolbarOptions.ToolBarItem ti = null;
        
        ti = opts.toolbar.addItem("PRE3WKS");
        ti.type = "Button";
        ti.tooltip = bean.label("Prevassigndays");
        ti.icon = "miniapps/scheduler/tb_previousDays.png";
        ti.Height = 28;
        ti.width = 30;
        
        ti.menuItem = new TMenuItem("PRE3WKS","_pre3wks");
        // The two period buttons set both Multi and ClearSelection, while the toggle button below
        // sets only ClearSelection.
        ti.menuItem.Multi =true;
        ti.menuItem.ClearSelection = true;
        ti.menuItem.longOpMessage = bean.label("pleasewait");
        
        ti = opts.toolbar.addItem("NEXT3WKS");
        ti.type = "Button";
        ti.tooltip = bean.label("Nextassigndays");
        ti.icon = "miniapps/scheduler/tb_nextDays.png";
        ti.Height = 28;
        ti.width = 30;
        
        ti.menuItem = new TMenuItem("NEXT3WKS","_next3wks");
        ti.menuItem.Multi =true;
        ti.menuItem.ClearSelection = true;
        ti.menuItem.longOpMessage = bean.label("pleasewait");
        
        ti = opts.toolbar.addItem("TOGGLEVIEW");
        ti.type = "Button";
        ti.tooltip = bean.label("toggleview");
        ti.icon = "miniapps/scheduler/tb_toggleViews.png";
        ti.Height = 28;
        ti.width = 30;
        
        ti.menuItem = new TMenuItem("TOGGLEVIEW","_toggleview");
        ti.menuItem.ClearSelection = true;
        ti.menuItem.longOpMessage = bean.label("pleasewait");
    
    }
    
    
    /**
     * Calls TOGGLEVIEW on the app bean and returns the OK_PROCESS_SYNC_REQUESTS_READONLY reply.
     * Any failure comes back as an error reply that carries the throwable.
     */
    @MXEvent("_toggleview")
    public JSONObject _toggleview(WebClientSession sess,String ids,String values) throws Exception{
    	Log.debug("Handling Server side TOOGLEVIEW Event");
    	try{
    		// The cast expects a CASNProjectAppBean. If the app bean is of another type, the
    		// ClassCastException is caught below and becomes an error reply.
    		CASNProjectAppBean crewAppBean = (CASNProjectAppBean)app.getAppBean();
    		crewAppBean.TOGGLEVIEW();
    		Log.debug("Finished Toggle View");
    	} catch(Throwable t){
    		Log.error("Toggle View FAILED",t);
    		return ReplyBuilder.newErrorReply("Toggle View Failed",t);
    	}
    	return ReplyBuilder.OK_PROCESS_SYNC_REQUESTS_READONLY;
    }
    
    /**
     * Moves the view back by one period through PRE3WKS on the app bean, with the same reply and
     * error handling as _toggleview.
     */
    @MXEvent("_pre3wks")
    public JSONObject _pre3wks(WebClientSession sess,String ids,String values) throws Exception{
    	Log.debug("Handling Server side PRE3WKS Event");
    	try{
    		CASNProjectAppBean crewAppBean = (CASNProjectAppBean)app.getAppBean();
    		crewAppBean.PRE3WKS();
    		Log.debug("Finished prev day/week View");
    	} catch(Throwable t){
    		Log.error("prev day/week View FAILED",t);
    		return ReplyBuilder.newErrorReply("prev day/week View Failed",t);
    	}
    	return ReplyBuilder.OK_PROCESS_SYNC_REQUESTS_READONLY;
    }
    
    /**
     * Moves the view forward through NEXT3WKS on the app bean, with the same reply and error
     * handling as _toggleview.
     */
    @MXEvent("_next3wks")
    public JSONObject _next3wks(WebClientSession sess,String ids,String values) throws Exception{
    	Log.debug("Handling Server side NEXT3WKS Event");
    	try{
    		CASNProjectAppBean crewAppBean = (CASNProjectAppBean)app.getAppBean();
    		crewAppBean.NEXT3WKS();
    		Log.debug("Finished next day/week");
    	} catch(Throwable t){
    		Log.error("next day/week View FAILED",t);
    		return ReplyBuilder.newErrorReply("next day/week Failed",t);
    	}
    	return ReplyBuilder.OK_PROCESS_SYNC_REQUESTS_READONLY;
    }
    
    /**
     * Hands the Future from loadProject(null) to the serializer, which writes JSON straight to the
     * session response, so this method returns nothing.
     */
    @Override
    @MXEvent(value="async_load_gantt_project", produces="text/json")
    public void loadSchedulerProject(WebClientSession sess) throws Exception{
        Future<MXGanttModel> model = loadProject(null);
        CrewWorkModelSerializer serializer = new CrewWorkModelSerializer(this,getSerializationHelper());
        serializer.serialize(model,sess.getRequest(),sess.getResponse());
    }
    
    @Override
    @MXEvent(value="async_load_gantt_project_ui", produces="text/json")
    public JSONObject getLayoutUI(WebClientSession sess,@MXEventParam("appname") String appName,@MXEventParam("projectid") String projectId) throws Exception{
        // Builds the layout from the same model Future, the UI options for projectId and the
        // loaded SKD UI info.
        Future<MXGanttModel> modelFuture =  this.loadProject(null);
        CrewWorkUISerializer builder = new CrewWorkUISerializer(sess.getUserInfo(),loadSKDUIInfo(),sess);
        return builder.getTreeGridUI(modelFuture,getUIOptions(projectId),this);
    }
}
