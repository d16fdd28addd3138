/*
 * Writes resource nodes of the compared resource hours models as TreeGrid rows, driven by
 * CompareModelHelper through the NodeEmitter callbacks. beginNode opens a row and sets its colour,
 * compare class, model index and scenario name. Leaf resources then get IDs, a CRAFT Def, and load
 * and availability figures computed with the user info and UI options held from construction.
 * endNode and the child callbacks close what beginNode and the children open.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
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
public class CompareResourceHoursModelTGEmitter implements CompareModelHelper.NodeEmitter {
  
  /**
   * The parent colour is shared with the activity emitter, while the other colours are local
   * copies of its values.
   */
  private static final String COLOR_MODIFIED_PARENT  = CompareModelTGEmitter.COLOR_MODIFIED_PARENT;
  private static final String COLOR_MODIFIED_LEFT  = "#A0C8FF";
  private static final String COLOR_MODIFIED_RIGHT = "#A0C8FF";
  private static final String COLOR_ONLY_IN_LEFT   = "#FFA0B4";
  private static final String COLOR_ONLY_IN_RIGHT  = "#B4FFB4";
  
  
  /**
   * Builds row IDs from the resource ID plus the model index, so resource "R" at index 1 becomes
   * "R.1". Other resource emitters reuse it.
   */
  static class ModelNumIDGenerator implements GanttUtil.IDGenerator {
    private int num;
    public ModelNumIDGenerator(int num) {
      this.num=num;
    }
    public String generateId(IlvHierarchyNode node) {
      return GanttUtil.getID((IlvResource)node) + "." + num;
    }    
  }

  /**
   * Indexed by modelIndex, so only indices 0 to 2 are valid.
   */
  static final GanttUtil.IDGenerator[] IDGENERATORS = {new ModelNumIDGenerator(0),new ModelNumIDGenerator(1),new ModelNumIDGenerator(2)};

  
  StreamingDataBuilder out=null;
  UserInfo userInfo;
  UIOptions options;
  
  public CompareResourceHoursModelTGEmitter(StreamingDataBuilder out,UserInfo userInfo, UIOptions options){
    this.out=out;
    this.userInfo=userInfo;
    this.options=options;
  }  
  
  @Override
  public Result beginNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node,boolean hasChildren, boolean modified) 
    throws IOException 
  {
    // Every node must be an MXResource, because both branches below cast to it.
    out.beginRow();    
      // set row properties
      if(modified) {
        // mark modified rows with the compare gantt class for this model
        out.set("GGanttClass", CompareUtil.getCompareClass(modelIndex));
        if(modelIndex == 0) {
          // the modified parent uses a darker version of the changed color
          out.set("Color",COLOR_MODIFIED_PARENT); 
        } else {
          out.set("Color",modelIndex==1?COLOR_MODIFIED_LEFT:COLOR_MODIFIED_RIGHT);
          out.set("GGanttTip","*name* - *__scenarioname*");
        }
      } else {
        if(modelIndex == 1)
          out.set("Color",COLOR_ONLY_IN_LEFT); 
        else if(modelIndex != 0)
          out.set("Color",COLOR_ONLY_IN_RIGHT); 
      }
      out.set("__midx", modelIndex);
      if(modelIndex>0)
        out.set("__scenarioname",((MXGanttModel)model).getScenarioName());
      // encode data values [and write it out]
     
      if(!hasChildren && !(modified && modelIndex == 0)) {
        GanttUtil.writeIDFields(out, (IlvResource)node,IDGENERATORS[modelIndex]); // note: use resource generator
        // write def: leaf craft row
        out.set("Def", "CRAFT");
        ResourceHoursViewModelHelper.applyResourceProperties(out,(MXResource)node,out,false);
        // Load and availability are computed only for leaf rows.
        ResourceHoursViewModelHelper.applyLoadAndAvail(out,(MXResource)node,(MXGanttModel)model,userInfo,out,options);
      } else {
        ResourceHoursViewModelHelper.applyResourceProperties(out,(MXResource)node,out,true);        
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
