/*
 * Lets the user pick which scenario of the current schedule project is shown, from a multi-select
 * dialog. getMboSetRemote limits the dialog's list to records that share the project's name.
 * submit and selectrecord both end by closing the dialog without a page refresh. When the chosen
 * or fallback scenario differs from the one in the app bean, they load it there, and if the main
 * tab group is on the "viewer" tab they also send a view-scenario event.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDManageResultsBean extends MultiselectDataBean
{
	
	protected static final String SEPARATOR_TOKEN="§";
	
	/**
	 * Binds the project name through SqlFormat rather than concatenating it into the where clause.
	 * The order by puts the default scenario first (dfltscenario descending), then the most
	 * recently changed ones. reset is needed so the new where and order take effect before the set
	 * is returned.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException
	{
		MboRemote skdMbo = app.getAppBean().getMbo();
		String curSkdProjectName = skdMbo.getString("name");
		String where = "name = :1";
		SqlFormat sqlf = new SqlFormat(skdMbo, where);
		sqlf.setObject(1, "SKDPROJECT", "NAME", curSkdProjectName);
		
		MboSetRemote skdProjects = super.getMboSetRemote();
		skdProjects.setWhere(sqlf.format());
		skdProjects.setOrderBy("dfltscenario desc, changedate desc");
		skdProjects.reset();
		
		return skdProjects;
	}
	
	/**
	 * Saves pending edits in the dialog, then re-queries it for the app bean's current
	 * scenarioname, so an empty result means the shown scenario no longer exists.
	 */
	public int submit() throws MXException, RemoteException
	{
		getMboSet().save();
		getMboSet().setQbe("scenarioname", app.getAppBean().getString("scenarioname"));
		getMboSet().reset();
		MboRemote skdProject = app.getAppBean().getMbo();
		if (getMboSet().isEmpty())  //if scenario had been deleted,the default scenario will be set as current
		{
			// The default scenario's unique id is looked up by project name on the current record,
			// which is why skdProject is read before the set is checked.
			long uid = ((SKDProjectRemote) skdProject).getDefaultScenarioUniqueId(app.getAppBean().getString("name"));
			skdProject = app.getAppBean().getMboForUniqueId(uid);
			TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
		    String tabid = maintab.getCurrentTab().getId();
			String selectedScenarioProject = new Long(uid).toString();
			// Only the viewer tab needs the view event; on other tabs the app bean record is
			// replaced without notifying the viewer.
			if (tabid.equalsIgnoreCase("viewer")) 
				((SKDProjectAppBean)app.getAppBean()).sentViewScenarioEvent(selectedScenarioProject, skdProject); 
		}
		
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
		return 1;
	}
	
	/**
	 * Works on the row that raised the event. Comparing skdprojectid against the app bean's record
	 * means that clicking the scenario already shown only closes the dialog.
	 */
	public int selectrecord() throws MXException, RemoteException
	{
		TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
	    String tabid = maintab.getCurrentTab().getId();
	    int row = clientSession.getCurrentEvent().getRow();
	    MboRemote selectedScenario = getMboSet().getMbo(row);
	    long uid = selectedScenario.getLong("skdprojectid");
		MboRemote skdProject = app.getAppBean().getMbo();
		if(skdProject.getLong("skdprojectid") != uid) //if scenario changed.
		{
			String selectedScenarioProject = new Long(selectedScenario.getUniqueIDValue()).toString();
		
			((SKDProject)selectedScenario).setScenarioProjectString(selectedScenario);
			((SKDProject)selectedScenario).setScenarioProjectString(selectedScenario);
			skdProject = app.getAppBean().getMboForUniqueId(uid);
			// Copies the chosen scenario's project string into the app bean record so that the app
			// bean holds the value just set on the selected scenario.
			app.getAppBean().setValue("SCENARIOPROJECTSSTRING", selectedScenario.getString("SCENARIOPROJECTSSTRING"));
			if (tabid.equalsIgnoreCase("viewer")) 
				((SKDProjectAppBean)app.getAppBean()).sentViewScenarioEvent(selectedScenarioProject, skdProject); 
			
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
		return 1;
	}
	

}
