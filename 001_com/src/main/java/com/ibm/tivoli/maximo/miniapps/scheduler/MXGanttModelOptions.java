/*
 * Static wrappers around a model's compliance flag that accept null. Setting the flag on a null
 * model does nothing, and reading it from a null model gives false.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;

public class MXGanttModelOptions {
	
	MXGanttModelOptions() {
		
	}

	public static void setComplianceEnabled(IMXGanttModel model, boolean val) {
		if ( model == null) {
			return;
		}

		model.setComplianceEnabled(val);
	}
	
	public static boolean isComplianceEnabled(IMXGanttModel model) {
		if ( model == null) {
			return false;
		}

		return model.isComplianceEnabled();
	}
}
