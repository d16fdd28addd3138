/*
 * Lists scheduler projects that the user may duplicate, and copies the chosen one into the
 * application's current project. getMboSetRemote shows projects that were created by the current
 * user or are public, that are the default scenario and shared, and whose usewith fits the running
 * application. dupsched inserts a new application record when none is current, runs the
 * duplication, then closes the dialog and refreshes. cancelDialog sends the application back to
 * its results list before closing.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.util.AppUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDProjectBean extends DataBean {

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {

	    String appName = this.app.getId();
		String useWithClause = "";
		// The application checks run in order and the first match wins. RLASSIGN allows SCHEDULER
		// or SCHEDACM, SCHEDACM allows SCHEDMAX, and SCHEDMAX allows SCHEDACM. Any other
		// application adds no usewith condition.
		if (AppUtil.useWith(appName, new String[]{"RLASSIGN"})){
		    useWithClause = " and (usewith='SCHEDULER' or usewith='SCHEDACM')";
		}else if (AppUtil.useWith(appName, new String[]{"SCHEDACM"})){
		    useWithClause = " and (usewith='SCHEDMAX')";
		}else if (AppUtil.useWith(appName, new String[]{"SCHEDMAX"})){
		    useWithClause = " and (usewith='SCHEDACM')";
		}	
		
		MboSetRemote mboSet = super.getMboSetRemote();
		SqlFormat sqf = new SqlFormat(
				// own projects are shown regardless of project type
				"(createby=:1 or (ispublic=:YES))" + useWithClause +
				" and dfltscenario=1 and shareproject=1");
		// :1 is bound to the logged-in user's name, formatted as the SKDPROJECT.CREATEBY
		// attribute.
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", this.getMXSession().getUserInfo().getUserName());
		
		mboSet.setWhere(sqf.format());
		mboSet.reset();
		return mboSet;
	}

	public int dupsched() throws MXException, RemoteException
	{
		DataBean appbean = this.app.getAppBean();

		// Scheduler project
		MboRemote project = appbean.getMbo();
		// Parent project - duplicated project
		MboRemote selected = this.getMboSet().getMbo();

		// With no current project, the app bean must be an ASNProjectAppBean, because INSERT is
		// called through that cast.
		if (project == null)
		{
			((ASNProjectAppBean)appbean).INSERT();
			project = appbean.getMbo();
		}

		// With nothing selected in the list, no duplication happens, but the dialog still closes
		// and the page refreshes.
		if (project != null && selected != null)
		{
			((SKDProject)project).dupSchedulerProject(selected);
		}
		Utility.sendEvent(new WebClientEvent("dialogclose" , this.sessionContext.getCurrentPageId(), null, this.sessionContext));
		this.sessionContext.queueRefreshEvent();
		appbean.fireStructureChangedEvent();

		return 1;
	}

	@Override
	public int  cancelDialog() throws MXException, RemoteException
	{
		WebClientEvent event = this.clientSession.getCurrentEvent();
		// The current event gets message return 16 under the id savecontinueid before RESULTS
		// runs.
		event.setMessageReturn(16);
		event.setMessageReturnId("savecontinueid");
		 ((AppBean)(this.app.getAppBean())).RESULTS();
		return super.cancelDialog();
	}

}
