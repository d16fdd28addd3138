/*
 * Sets display properties on crew Gantt activities before they are written. inspectActivity makes
 * duration read-only, picks a style class, collapses AMCREW rows, builds segment child rows once,
 * labels segment rows with their labor craft and hides skipped or split rows. createSegmentManager
 * builds the segments and then inspects each new child, so segments get the same treatment.
 * fixModel applies inspectActivity to each MXActivity in the model's preorder.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXSegmentActivity;
import com.ibm.tivoli.maximo.skd.model.MXSegmentManager;
import com.ibm.tivoli.maximo.skd.model.datagroup.amcrew.SKDAMCrewSegmentInfo;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvActivity;

import java.util.Iterator;
import java.util.List;

public class CrewUtil {
	public static void inspectActivity(MXGanttModel model,MXActivity  mxa){
		mxa.setProperty("_READONLY_DURATION", true);  //Turns OFF duration column for editor.
		// Unassigned rows get "crews-WAITASSIGN" whatever "qulified" holds; only assigned rows are
		// split by "qulified".
		if(mxa.getBoolean("assigned")){
			
			if(!mxa.getBoolean("qulified")){
				mxa.setProperty("_ALTCLASS","crews-ASSIGNED_NOTQUALIFIED");				
			} else {
				mxa.setProperty("_ALTCLASS","crews-ASSIGNED");
			}
		} else {
			mxa.setProperty("_ALTCLASS","crews-WAITASSIGN");
		}
		
		if("AMCREW".equals(mxa.getProperty("_DATAGROUPNAME"))&& "AMCREW".equals(mxa.getProperty("_OBJECTNAME"))){
			
			mxa.setProperty("Expanded",  0);
		}
		//Create Segment Info. for the activity if needed!
		if(mxa.getInt("_AMCREW-SEGMENTCOUNT")> 0 && !mxa.getBoolean("_SEGMENTS_CREATED")){
			createSegmentManager(model, mxa);
		} 
		
		// Segment rows are labelled with their labor craft.
		if(mxa  instanceof SKDAMCrewSegmentInfo) {  
			SKDAMCrewSegmentInfo amcrewactsegment = (SKDAMCrewSegmentInfo) mxa;
			
			String laborcraft = amcrewactsegment.getLaborCraft(); 
			String remarks = amcrewactsegment.getRemark();
			String segmentlabel = laborcraft;
			
			segmentlabel = laborcraft;
			mxa.setName(segmentlabel);
			// The remark and craft are joined with a slash, so remark "R1" and craft "ELEC" give
			// "R1/ELEC".
			mxa.setProperty("_NAMEWITHCREW",remarks+"/"+segmentlabel);
			
		}
		
		//Handle Hidden/Visible Based on SKIP/SPLITTED
		if(mxa.getBoolean("SKIP") == true ){
			mxa.setProperty("Visible",false);
			mxa.setProperty("Hidden",1);
		}
		if(mxa.getBoolean("SPLITTED") == true ){
			mxa.setProperty("Visible",false);		
			mxa.setProperty("Hidden",1);
		}
	}
	
	private static void createSegmentManager(MXGanttModel model, MXActivity mxa) {
		mxa.setProperty("_SM", "AMCREW-SEGMENT");
		MXSegmentManager sm = MXSegmentManager.getManager(model, mxa);		
		// Without a manager the flag stays unset, so each later inspection tries again and logs
		// another warning.
		if(sm == null){
			Log.warn("No Segment Manager for ROW: {}", mxa);
			return; 
		}
		sm.updateSegmentMapFromParentRowSegmentFields(model,mxa);
		sm.buildSegmentActivityChildrenFromParentMap(model,mxa);
		
		mxa.setProperty("_SEGMENTS_CREATED",true,true);
		List<MXSegmentActivity> children =MXSegmentManager.children(model, mxa);
		if(children != null){
			for(MXSegmentActivity sa: children){
				inspectActivity(model,sa);
			}
		}
		
	}

	  /**
	   *  Runs {@link #inspectActivity(MXGanttModel, MXActivity)} on every activity of the model in preorder.
	   *  @param model the model to adjust.
	   */
	  public static void fixModel(MXGanttModel model) {
		
	    Log.debug("Fixing Create Model");
	    Iterator<IlvActivity> iter = model.activityPreorderIterator();
	    while (iter.hasNext()) {
	      IlvActivity a = iter.next();
	      // Other IlvActivity types are passed over.
	      if (a instanceof MXActivity) {
	        MXActivity mxa = (MXActivity) a;
	          inspectActivity(model,mxa);
	      }
	    }
	    Log.debug("Done Fixing Create Model");
	  }

}
