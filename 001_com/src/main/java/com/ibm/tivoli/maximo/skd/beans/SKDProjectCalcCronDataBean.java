/*
 * Runs the PCCallCalculationCronTask calculation for the current project right away, or schedules
 * it as a cron task instance. getMboSetRemote finds or creates the project's PROJECTSCENARIO row
 * for that task; the dialog's scheduletype field comes from that row. runOK refreshes the parent
 * and then sends "immediate" to runCalc and every other value to saveCalc. Both paths save the
 * application bean before anything else. The parent bean must be usable as both SKDProjectAppBean
 * and GSMaxProjectAppBean, since runOK and runCalc cast it to each.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.text.ParseException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDProjectCalcCronDataBean extends DataBean {

	/**
	 * Both fields are set again on every getMboSetRemote call and hold the latest project and
	 * scenario row.
	 */
	MboRemote project = null;
	MboRemote projectscenario = null;

	public int runOK() throws MXException, RemoteException, ParseException
	{
		((SKDProjectAppBean)this.getParent()).REFRESH();
		if (this.getString("scheduletype").equalsIgnoreCase("immediate"))
			runCalc();
		else
			saveCalc();
		return 1;
	}
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException  {

		// Get the current project MboRemote
		project = this.app.getAppBean().getMbo();
		// Get the PROJECTSCENARIO MBO set
		MboSetRemote projectScenarioSet = project.getMboSet("PROJECTSCENARIO");
		// Get the project name and scenario name
		String prjName = project.getString("name");
		String prjScenarionName =  project.getString("scenarioname");
		// Where clause for the PROJECTSCENARIO; quotes are doubled so the names stay SQL string literals
		projectScenarioSet.setWhere("projectname='"+prjName.replace("'", "''")+"' and scenarioname='"+prjScenarionName.replace("'", "''")+"' and optscenario='PCCALLCALCULATIONCRONTASK'");
		projectScenarioSet.reset();
		// Retrieves the scenario (PROJECTSCENARIO)
		projectscenario = projectScenarioSet.getMbo(0);
		// A missing row is added with the task's names and inputobjid 0, and its scheduletype is
		// left unset. An existing row with no scheduletype is given "immediate".
		if (projectscenario == null)
		{
			// If there is no scenario defined then create one
			projectscenario = projectScenarioSet.add();
			projectscenario.setValue("INPUTOBJ", "PCCallCalculationCronTask", 11L);
			projectscenario.setValue("OPTSCENARIO", "PCCallCalculationCronTask", 11L);
			projectscenario.setValue("inputname", "PCCallCalculationCronTask", 11L);
			projectscenario.setValue("inputobjid", 0, 11L);
		}else
			if (projectscenario.isNull("scheduletype"))
				projectscenario.setValue("scheduletype", "immediate");
		return projectScenarioSet;
	}

	public int saveCalc() throws MXException, RemoteException, ParseException{
		this.app.getAppBean().save();
		SKDProject project = (SKDProject)this.app.getAppBean().getMbo();
		// In both branches, remove and create get opposite booleans: recurring passes true then
		// false, once passes false then true. Any other value, immediate included, only saves and
		// closes.
		if (this.getString("scheduletype").equalsIgnoreCase("recurring"))
		{
			project.removeCronTaskInstance(true, "PCCallCalculationCronTask");
			project.createCronTaskInstance(false, "PCCallCalculationCronTask");
		}else if (this.getString("scheduletype").equalsIgnoreCase("once"))
		{
			project.removeCronTaskInstance(false, "PCCallCalculationCronTask");
			project.createCronTaskInstance(true, "PCCallCalculationCronTask");
		}
		String pageId = this.app.getCurrentPageId();
		// NOREFRESH closes the dialog without a refresh, while runCalc closes with REFRESH.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", pageId,"NOREFRESH", this.clientSession));
		return 1;
	}

	public int runCalc() throws MXException, RemoteException
	{
		// runCalc can also be called directly, so it refuses any type other than immediate with
		// calcpercentitimmediateonly.
		if (!this.getString("scheduletype").equalsIgnoreCase("immediate"))
			throw new MXApplicationException("scheduler", "calcpercentitimmediateonly");

		this.app.getAppBean().save();
		((GSMaxProjectAppBean)this.getParent()).RECALPC_LONGOP();
		// The structure-changed event makes the dialog's data be fetched again after the
		// calculation.
		this.fireStructureChangedEvent();
		String pageId = this.app.getCurrentPageId();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", pageId,"REFRESH", this.clientSession));
		return 1;
	}

}
