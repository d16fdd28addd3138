/*
 * Defines a test of whether an activity in a Gantt model is accepted. ALWAYS_TRUE_FILTER accepts
 * every activity, whatever the model or activity.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;

public interface IActivityFilter {
	
	public IActivityFilter ALWAYS_TRUE_FILTER =  new IActivityFilter(){
		
		public boolean canAccept(IMXGanttModel model, IMXActivity act) {
			return true;
		}
		
	};
	
	
	public boolean canAccept(IMXGanttModel model, IMXActivity act);
}
