/*
 * Turns activity nodes of the compared Gantt models into TreeGrid rows, driven by
 * CompareModelHelper through the NodeEmitter callbacks. beginNode either returns
 * ContinueChildrenOnly without opening a row, or opens one and fills in its colour, compare class,
 * model index, scenario name, activity columns and resources, then picks a Def. endNode closes the
 * row, and beginChildren/endChildren wrap child rows in an items block. All callbacks write to the
 * one shared builder in call order, and modelIndex 0, 1 or 2 selects both the colours and the ID
 * generator.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogModelToTreeGridBuilder;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ColorUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.io.IOException;

/*
 *  Streams the Model, for comparison, into a StreamingDataBuilder
 */
public class CompareModelTGEmitter implements CompareModelHelper.NodeEmitter {

  /**
   * Modified rows from the left and right models share the same colour.
   */
  static final String COLOR_MODIFIED_LEFT  = "#A0C8FF";
  static final String COLOR_MODIFIED_RIGHT = "#A0C8FF";
  /**
   * Computed once at class load by darkening the left colour, so changing COLOR_MODIFIED_LEFT also
   * changes the parent colour.
   */
  static final String COLOR_MODIFIED_PARENT= ColorUtil.toDarkerColor(COLOR_MODIFIED_LEFT);
  static final String COLOR_ONLY_IN_LEFT   = "#FFA0B4";
  static final String COLOR_ONLY_IN_RIGHT  = "#B4FFB4";
  
  /**
   * Appends the model index to the activity ID, so one activity shown for models 0, 1 and 2 gets
   * three distinct row IDs: activity "X" in model 2 becomes "X.2".
   */
  static class ModelNumIDGenerator implements GanttUtil.IDGenerator {
    private int num;
    public ModelNumIDGenerator(int num) {
      this.num=num;
    }
    public String generateId(IlvHierarchyNode node) {
      return GanttUtil.getID((IMXActivity)node) + "." + num;
    }    
  }

  /**
   * Indexed by modelIndex, so only indices 0 to 2 are valid; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  static final GanttUtil.IDGenerator[] IDGENERATORS = {new ModelNumIDGenerator(0),new ModelNumIDGenerator(1),new ModelNumIDGenerator(2)};
  
  StreamingDataBuilder out=null;
  
  public CompareModelTGEmitter(StreamingDataBuilder out){
    this.out=out;
  }  
  
  @Override
  public Result beginNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node, boolean hasChildren, boolean modified) 
    throws IOException 
  {
    if(node instanceof MXActivity) {
      MXActivity mxa=(MXActivity)node;
      // Returns before beginRow, so no row is opened for the skipped node.
      if(GanttModelUtil.isAssignmentDummy(node))
        return Result.ContinueChildrenOnly; // don't write the node, but process the children
      // Skip hidden nodes, availability rows and asset/location rows without children
      String objectName = (String) GanttModelUtil.getProperty(node, "_OBJECTNAME", ""); 
      // objectName defaults to "", so both checks are false when the property is missing.
      boolean isASSETLOCATION = "ASSET".equals(objectName) || "LOCATIONS".equals(objectName);
      boolean hideassetlocation = (isASSETLOCATION && !hasChildren);
      if (GanttModelUtil.isHidden(node) || "MODAVAIL".equals(objectName) || hideassetlocation) {
        return Result.ContinueChildrenOnly;
      }
      
      out.beginRow();
      boolean isPM = GanttModelUtil.isPM(node);
      // PM rows are still written, but hidden and excluded from filtering, and they carry no data
      // columns or Def.
      if(isPM || "PM".equals(GanttModelUtil.getProperty(node, "_DATAGROUPNAME"))) {
    	  out.set("Visible", false);
    	  out.set("CanFilter", false);
      } else {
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
            // Unmodified rows at index 0 get no Color and keep the grid default.
            if(modelIndex == 1)
              out.set("Color",COLOR_ONLY_IN_LEFT); 
            else if(modelIndex != 0)
              out.set("Color",COLOR_ONLY_IN_RIGHT); 
          }
          // Feeds the internal __midx column; only rows of models 1 and 2 get a scenario name.
          out.set("__midx", modelIndex);
          if(modelIndex>0)
            out.set("__scenarioname",((MXGanttModel)model).getScenarioName());
          // encode data values [and write it out]
          ILogModelToTreeGridBuilder.encodeActivityColumnValues(out, (MXGanttModel)model, mxa, false, out,IDGENERATORS[modelIndex]);
          // add resource values 
          ILogModelToTreeGridBuilder.writeJsonActivityResources(out, (MXGanttModel)model, mxa);
          
          // A modified row at index 0 is always a summary, even without children. For example, a
          // modified leaf work order gets IsSummary and Def SUM at index 0, but Def WO at index 1.
          if(!hasChildren && !(modified && modelIndex == 0)) {
            // write def for leaf rows that are not the modified composite row
            if(GanttUtil.isWorkorder(mxa)) {
              // Leaves that are not a work order, task or assignment get no Def.
              GanttUtil.write(out, "Def", "WO", null);
            } else if(GanttUtil.isTask(mxa)) {
              GanttUtil.write(out, "Def", "TASK", null);
            } else if (GanttUtil.isAssignment(mxa)) {
              GanttUtil.write(out, "Def", "ASSIGN", null);                
            }
          } else {
            // write def: summary/children
            out.set("IsSummary", true);
            // Only the summary of an unmodified work order, or of one shown for model 1 or 2, uses
            // WO_SUM.
            if(GanttUtil.isWorkorder(mxa)) {
              if(modified && modelIndex == 0)
                out.set("Def", "SUM");
              else
                out.set("Def", "WO_SUM");
            } else {
              // everything else just uses sum
              out.set("Def", "SUM");
            }
          }
      }
    } else {
       // Non-activity nodes get no row, but their children are still visited.
       Log.warn("Can only work on MXActivity nodes. Node: {}",node);
       return Result.ContinueChildrenOnly;
    }
   
    return Result.Continue;
  }

  @Override
  public void endNode(int modelIndex, IlvGanttModel model, IlvHierarchyNode node) throws IOException {
    // Closes the row opened by beginNode.
    out.endRow();
  }

  @Override
  public void beginChildren() throws IOException {
    // Opens the items block that nests the following child rows under the current row.
    out.beginItems();
  }

  @Override
  public void endChildren() throws IOException {
    out.endItems();    
  }

}
