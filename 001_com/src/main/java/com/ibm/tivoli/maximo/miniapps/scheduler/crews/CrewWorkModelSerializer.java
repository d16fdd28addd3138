/*
 * Streams a crew work Gantt model as tree grid JSON to the servlet response and decides, activity
 * by activity, whether a row and its children are written. serialize wraps the response writer in
 * a Gson JsonWriter, turns flat rows off and runs the inherited modelToJson on the awaited model.
 * inspectActivity first honours the inherited result, then applies CrewUtil and the crew rules for
 * skipped and short rows.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.google.gson.stream.JsonWriter;
import com.ibm.tivoli.maximo.miniapps.control.Serializer;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogModelToTreeGridBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CrewWorkModelSerializer extends ILogModelToTreeGridBuilder implements Serializer<Future<MXGanttModel>>{

	public CrewWorkModelSerializer( BaseTreeGridMiniAppBean bean,
			TreeGridUtil.ITGSerializationHelper helper) {
		super(bean, helper);
	}

	@Override
	protected boolean isRenderDummyWorkNodesEnabled() {
		return true;
	}

	@Override
	public void serialize(Future<MXGanttModel> in, HttpServletRequest request, HttpServletResponse resp)
			throws Exception {
        PrintWriter pw = resp.getWriter();
        JsonWriter writer = new JsonWriter(pw);
        writer.setLenient(true);
        writer.setSerializeNulls(false);
        writer.setIndent("   ");
		TGJsonWriter jsonWriter = new TGGsonStreamWriter(writer);
		ILogModelToTreeGridBuilder builder = this;
		builder.setFlatRows(false);
		builder.modelToJson(in.get(),jsonWriter);
		// The Gson writer is flushed before the PrintWriter so that its buffered output reaches
		// the response.
		writer.flush();
		pw.flush();
	}
	@Override
	protected ActivityInpectionResult inspectActivity(MXGanttModel model, MXActivity mxa){
		ActivityInpectionResult cmd = super.inspectActivity(model, mxa);
		// Any inherited result other than Continue is returned unchanged, and CrewUtil is not run
		// for that row.
		if( cmd != ActivityInpectionResult.Continue) return cmd;
	    
		CrewUtil.inspectActivity(model,mxa);
		if("AMCREWLABOR".equals(mxa.getProperty("_DATAGROUPNAME"))){
			
			int count = mxa.getInt("_AMCREW-SEGMENTCOUNT");
			// The labor row is dropped only when every "AMCREW-SEGMENT<i>-SKIP" flag is true. With
			// three segments flagged true, false, true, the loop stops at index 1 and the row
			// stays. With no segments the row always continues.
			if(count > 0) {
				boolean skip = false; 
				for(int i=0;i < count ;i++){
					skip = mxa.getBoolean("AMCREW-SEGMENT"+i+"-SKIP");
					if(!skip) 					break;//break out if we find one that is ready!
				} 
				if(skip) return ActivityInpectionResult.AbortCurrentAndChildren;
			} 
			return ActivityInpectionResult.Continue;

		} else {
			if(mxa.getBoolean("SKIP")) {
				
				 setVisibility(mxa, false);
				 return ActivityInpectionResult.AbortCurrentAndChildren;
			} 
			if(mxa.getTimeInterval().getDuration().getMillis() < 30*60000) {
				setVisibility(mxa, false);
				return ActivityInpectionResult.AbortCurrentAndChildren;
			}			
			
			// A segment shorter than thirty minutes is hidden and the whole row is aborted, but
			// the parent row's own visibility is left as it is.
			if(mxa.getSegmentInfoMap() != null){
				  Collection<MXActivity> col = mxa.getSegmentInfoMap().values();
				  for(MXActivity a: col){
					  if(a.getTimeInterval().getDuration().getMillis() < 30*60000) {						 
						  	setVisibility(a, false);
						  	return ActivityInpectionResult.AbortCurrentAndChildren;
					  }						 
				  }				  
			}

			
			return ActivityInpectionResult.Continue;
		}
		
	}
	/**
	 * Sets "Deleted" to the opposite of "Visible" on the row and on each entry of its segment info
	 * map, one level deep.
	 */
	public void setVisibility(MXActivity mxa, boolean visible){

			mxa.setProperty("Deleted",!visible);
			mxa.setProperty("Visible",visible);
			
			if(mxa.getSegmentInfoMap() != null){
				  Collection<MXActivity> col = mxa.getSegmentInfoMap().values();
				  for(MXActivity a: col){
					  a.setProperty("Deleted",!visible);
					  a.setProperty("Visible",visible);
				  }				  
			}
		
	}


}
