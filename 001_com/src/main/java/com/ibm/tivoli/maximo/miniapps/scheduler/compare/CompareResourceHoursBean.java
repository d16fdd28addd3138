/*
 * Serves the resource hours compare view through three async events. One builds a read-only grid
 * layout from the first compared project. Another streams a row tree that merges two projects. The
 * third answers date tooltips for a single row. Projects are loaded as Futures through
 * loadProject, and the grid options from createUIOptions drive both the layout and the row
 * emitter.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewUIHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridColumn;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.Mbo;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

/**
 *  Bean for the resource hours compare view.
 */
public class CompareResourceHoursBean extends CompareViewBean {

  /*
   * The main UI options for the view.
   */
  @Override
  protected UIOptions createUIOptions(String id) throws MXException, IOException {
    // The options are read-only and save no grid state, so nothing from the compare view persists
    // between loads.
    UIOptions opts = new UIOptions(getSchedulerProperties());
    // Uses a configuration id specific to this view and id, prefixed SCHCVRESV_.
    opts.cfgId=CfgId("SCHCVRESV_"+id); // get app/id specific configuration  
    opts.isSelectionEnabled=false;
    opts.canEdit=false;
    opts.filterVisible=false;
    opts.saveExpanded=false;
    opts.saveSelected=false;
    opts.saveValues=false;
    opts.saveFilters=false;
    opts.saveSearch=false;
    opts.wrapSearchAtEnd=true;
    
    // add *internal* invisible column holding the model index of each row
    opts.addColumn(TreeGridColumn.newInternalColumn("__midx"));
    // The scenario column takes its title from the scenarioname attribute of the app's current
    // Mbo, so an app bean with an Mbo must be present.
    String title=((Mbo)app.getAppBean().getMbo()).getThisMboSet().getMboSetInfo().getMboValueInfo("scenarioname").getTitle();
    opts.addColumn(TreeGridColumn.newVisibleColumn("__scenarioname", title, true));

    // Search options are added before the toolbar items, and zoom-to-fit is turned off before the
    // zoom items are added.
    addQuickSearch(opts);
    
    // define toolbar items
    UIOptions.ToolbarOptions.ToolBarItem  ti = null;
    ti=opts.toolbar.addItem("Print");
    ti=opts.toolbar.addItem("Columns");
    ti=opts.toolbar.addItem("ExpandAll"); 
    ti=opts.toolbar.addItem("CollapseAll"); 
    
    addGotoToolbarOptions(opts);
    
    opts.zoomToFit=false;
    addZoomToToolbarOptions(opts);
    
    return opts;
  }

  /**
   * Retrieves the UI layout used by compare, built from the first model.
   */
  @Override @MXEvent(value="async_load_compare_ui", produces="text/json")
  public void loadCompareUI(final WebClientSession sess, @MXEventParam("appname") String appName, @MXEventParam("compare") JSONObject compareJsonData) throws Exception {
    Log.debug("BEGIN load_compare_ui: {}",compareJsonData);
    JSONArray compareItems = (JSONArray)compareJsonData.get("compare");
    // Only the first compare item is read; the layout comes from that project alone.
    JSONObject firstObject = (JSONObject)compareItems.get(0);
    final Future<MXGanttModel> modelFuture = loadProject(getProjectOptions((String)firstObject.get("skdprojectid")));
    
    SKDUIInfo skdUIInfo = loadSKDUIInfo();
    JSONObject reply = ResourceHoursViewUIHelper.getLayoutUI(sess,this,getUIOptions(),skdUIInfo,modelFuture);
      
    String data=reply.serialize(true);
    HttpServletResponse resp = sess.getResponse();
    resp.setContentType("text/json");
    // The length is counted in bytes of the response encoding, not in characters, so multibyte
    // text gets the correct Content-Length.
    resp.setContentLength(data.getBytes(resp.getCharacterEncoding()).length);
    Writer writer = sess.getResponse().getWriter();
    writer.write(data);
    writer.flush();  
    Log.debug("END load_compare_ui: {}",compareJsonData);
  }


  
  @Override
  @MXEvent(value="async_load_compare_data",produces="text/json")
  public void loadCompareData(final WebClientSession sess, @MXEventParam("compare") JSONObject compareJsonData) throws Exception {

     
    Log.debug("BEGIN COMPARE RESOURCE HOURS load_compare_data: {}",compareJsonData);
    JSONArray compareItems = (JSONArray)compareJsonData.get("compare");
    // Exactly the first two compare items are compared, and fewer than two throws.
    String mid1 = (String)((JSONObject)compareItems.get(0)).get("skdprojectid");
    String mid2 = (String)((JSONObject)compareItems.get(1)).get("skdprojectid");
    
    // Both projects start loading before any output is written.
    Future<MXGanttModel> model1=loadProject(getProjectOptions(mid1)); 
    Future<MXGanttModel> model2=loadProject(getProjectOptions(mid2)); 

    HttpServletResponse resp = sess.getResponse();
    resp.setContentType("text/json");
    PrintWriter pw = sess.getResponse().getWriter();
    TGJsonWriter jsonWriter = TGGsonStreamWriter.create(pw);
    StreamingDataBuilder builder = new StreamingDataBuilder(jsonWriter,getSerializationHelper());
    // The body is opened before the models are walked and closed after, so every row falls inside
    // it.
    builder.beingBody();
    CompareResourceHoursModelTGEmitter modelWriter=new CompareResourceHoursModelTGEmitter(builder,sess.getUserInfo(),getUIOptions());
    // ResourceModelHelper walks resource nodes, and the emitter writes them as craft rows.
    CompareModelHelper modelHelper = new CompareModelHelper(model1,model2,modelWriter,new ResourceModelHelper(this));
    modelHelper.processModels();
    builder.endBody();
    pw.flush();
    Log.debug("END load_compare_data: {}",compareJsonData);
  }


  @Override
  @MXEvent("async_get_tooltip_for_date")
  public DynamicTooltip getTooltipForDate(WebClientSession sess, @MXEventParam("projectid") String projectid,@MXEventParam("col") String col,@MXEventParam("id") String id,@MXEventParam("date") long date) 
           throws MXException, RemoteException, InterruptedException, ExecutionException 
  {
    try {
      final Date d = TreeGridUtil.toMaximoDate(date);
      Log.debug("Fetching Resource Hours ToolTip for Date: {}, for Row: {}",d,id);
      
      // The row id carries the model index that the emitters appended.
      CompareID cmpId = new CompareID(id);
      
      // the row's model index decides which project the tooltip is read from
      if(cmpId.modelIndex<2) projectid=getProjectId(0);
      else projectid=getProjectId(1);
      
      final Future<MXGanttModel> model = loadProject(getProjectOptions(projectid));
      return ResourceHoursViewUIHelper.getTooltipForDate(this, model.get(), cmpId.nodeId, d);
    } catch (IOException e) {
      // An IOException is logged and gives a null tooltip; other checked exceptions propagate.
      Log.error("Failed to create Tooltip",e);
      return null;
    } 
  }
  

}
