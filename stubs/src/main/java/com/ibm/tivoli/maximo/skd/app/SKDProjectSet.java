// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.skd.model.ActualPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.AveragePercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.PercentCompleteCalculator;
import com.ibm.tivoli.maximo.skd.model.PhysicalPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.TaskPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.service.GanttModelProcessor;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The set of scheduler projects. */
public class SKDProjectSet extends MboSet {

	public SKDProjectSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Works the percent complete of the model's project out by its type (task, physical, actual;
	 * summaries average their children), hands the changed activities to the service bean and sets
	 * the project row's PCTASKCOMP, PCPHYS or PCACTHRS.
	 */
	public void recalculatePercentComplete(SKDAppServiceBeanRemote serviceBean, IMXGanttModel model)
			throws MXException, RemoteException {
		IPercentCompleteMethod method;
		String column;
		switch (model.getPercentCompleteType()) {
		case TASK:
			method = new TaskPercentCompleteMethod();
			column = "PCTASKCOMP";
			break;
		case PHYSICAL:
			method = new PhysicalPercentCompleteMethod(getUserInfo());
			column = "PCPHYS";
			break;
		case ACTUAL:
			method = new ActualPercentCompleteMethod(getUserInfo());
			column = "PCACTHRS";
			break;
		default:
			return;
		}
		GanttModelProcessor processor = new GanttModelProcessor((MXGanttModel) model, serviceBean);
		PercentCompleteCalculator calc = new PercentCompleteCalculator(processor, method,
				new AveragePercentCompleteMethod(column), processor);
		IMXActivity root = processor.getRootActivity();
		calc.updatePercentComplete(root);
		processor.flush();
		model.setProjectPercentComplete(model.getPercentCompleteType(), root.getInt(column));
		MboRemote project = getMboForUniqueId(Long.parseLong(model.getProjectId()));
		if (project != null)
			project.setValue(column, root.getInt(column), NOACCESSCHECK);
	}
}
