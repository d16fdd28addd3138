/*
 * Serializes a crew assignment Gantt model to tree grid output. It waits for the model, lets
 * CrewUtil set display properties and build segment rows, then hands the same future to the
 * inherited resources serializer. Rows are included only if the inherited rule accepts them and
 * they are neither skipped nor split and last at least thirty minutes.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.tivoli.maximo.miniapps.control.Serializer;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogResourcesGanttModelToTreeGridSerializer;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CrewAssignModelSerializer extends ILogResourcesGanttModelToTreeGridSerializer implements Serializer<Future<MXGanttModel>>{

	public CrewAssignModelSerializer( BaseTreeGridMiniAppBean bean, TreeGridUtil.ITGSerializationHelper helper, UIOptions options) {	
		super( helper, options );
	}

	@Override
	public void serialize(Future<MXGanttModel> in, HttpServletRequest request, HttpServletResponse resp)
			throws Exception {
		
		// Blocks until the model is ready; CrewUtil runs before the inherited serialization so
		// that the rows it writes carry the properties CrewUtil set.
		MXGanttModel model = in.get(); 
		// Prepare the crew activities before they are serialized.
		CrewUtil.fixModel( model );
		super.serialize(in, request,resp);
	}
	@Override
	protected boolean showOtherAssignements(){
		return true;
	}
	@Override
	protected boolean isIncludedInModel(MXActivity act) {
		boolean show = super.isIncludedInModel(act); 
		if(show) {
			if(act.getBoolean("SKIP")) return false;
			if(act.getBoolean("SPLITTED")) return false;
			// 30*60000 ms is thirty minutes, so a 20-minute activity is left out while a 30-minute
			// one stays.
			if(act.getTimeInterval().getDuration().getMillis() < 30*60000) return false;

		}
		return show;
	}
}
