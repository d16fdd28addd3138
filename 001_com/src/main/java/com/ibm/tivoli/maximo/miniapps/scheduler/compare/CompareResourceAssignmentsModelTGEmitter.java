/*
 * Writes one TreeGrid row for every node of a compared resource-assignment model, where resource
 * and activity nodes can appear together. Colour, compare class, model index and scenario name are
 * set the same way as in CompareModelTGEmitter, using its colour constants. Resource nodes are
 * written as craft rows, and activity nodes as plain activity columns. endNode and the child
 * callbacks balance the row and items blocks opened here.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogModelToTreeGridBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;

import java.io.IOException;

import psdi.security.UserInfo;

/*
 *  Streams the Model, for comparison, into a StreamingDataBuilder
 */
public class CompareResourceAssignmentsModelTGEmitter implements CompareModelHelper.NodeEmitter {

   StreamingDataBuilder out=null;
   UserInfo userInfo;
   UIOptions options;
  
  public CompareResourceAssignmentsModelTGEmitter(StreamingDataBuilder out,UserInfo userInfo, UIOptions options){
    this.out=out;
    this.userInfo=userInfo;
    this.options=options;
  }  
  
  @Override
  public Result beginNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node, boolean hasChildren, boolean modified) 
    throws IOException 
  {
    // Unlike the activity emitter, there is no skip rule here: every node visited gets a row.
    out.beginRow();
      // set row properties
      if(modified) {
        // mark modified rows with the compare gantt class for this model
        out.set("GGanttClass", CompareUtil.getCompareClass(modelIndex));
        if(modelIndex == 0) {
          // the modified parent uses a darker version of the changed color
          out.set("Color",CompareModelTGEmitter.COLOR_MODIFIED_PARENT); 
        } else {
          out.set("Color",modelIndex==1?CompareModelTGEmitter.COLOR_MODIFIED_LEFT:CompareModelTGEmitter.COLOR_MODIFIED_RIGHT);
          out.set("GGanttTip","*name* - *__scenarioname*");
        }
      } else {
        // Unmodified rows at index 0 get no Color.
        if(modelIndex == 1)
          out.set("Color",CompareModelTGEmitter.COLOR_ONLY_IN_LEFT); 
        else if(modelIndex != 0)
          out.set("Color",CompareModelTGEmitter.COLOR_ONLY_IN_RIGHT); 
      }
      out.set("__midx", modelIndex);
      if(modelIndex>0)
        out.set("__scenarioname",((MXGanttModel)model).getScenarioName());
      // encode data values [and write it out]
      if(node instanceof IlvResource) {
        // resource nodes describe crafts; write out the resource properties
        if(!hasChildren && !(modified && modelIndex == 0)) {
          // Resource rows need the resource-based ID generator, because CompareModelTGEmitter's
          // generator casts the node to IMXActivity.
          GanttUtil.writeIDFields(out, (IlvResource)node, CompareResourceHoursModelTGEmitter.IDGENERATORS[modelIndex]); // note: use the resource version
          // write def: leaf craft row
          out.set("Def", "CRAFT");
          ResourceHoursViewModelHelper.applyResourceProperties(out,(MXResource)node,out,false);
        } else {
          // Summary resources get their properties with the true flag and no ID fields or Def.
          ResourceHoursViewModelHelper.applyResourceProperties(out,(MXResource)node,out,true);
        }
      } else {
        // encode activity properties
        ILogModelToTreeGridBuilder.encodeActivityColumnValues(out, (MXGanttModel)model, (MXActivity)node, false, out,CompareModelTGEmitter.IDGENERATORS[modelIndex]);        
      }
   
    return Result.Continue;
  }

  @Override
  public void endNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node) throws IOException {
    out.endRow();
  }

  @Override
  public void beginChildren() throws IOException {
    out.beginItems();
  }

  @Override
  public void endChildren() throws IOException {
    out.endItems();    
  }

}
