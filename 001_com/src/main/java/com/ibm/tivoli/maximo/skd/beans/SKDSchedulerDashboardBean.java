/*
 * Lists the scheduler projects a user may pick from a dashboard: default scenarios that the user
 * created or that are public. Under a GSMaxProjectAppBean parent the list is limited to SCHEDMAX
 * projects, and to SCHEDACM otherwise. It raises filter_projects when the parent has no record or
 * nothing matches.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class SKDSchedulerDashboardBean extends ResultsBean
{
	private MboSetRemote skdProject;

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		if (getParent().getMbo() == null) {
			throw new MXApplicationException("scheduler", "filter_projects");
		}
		SqlFormat sqf = null;
		skdProject = super.getMboSetRemote();
        if (getParent() instanceof GSMaxProjectAppBean)
        	sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='SCHEDMAX' and dfltscenario=:YES");
        else
        	sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='SCHEDACM' and dfltscenario=:YES");
		// :1 is bound to the login user name, typed as SKDPROJECT.CREATEBY.
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());
		skdProject.setWhere(sqf.format());
		// reset requeries, so count reflects the new filter.
		skdProject.reset();
		if (skdProject == null || skdProject.count() <= 0)
			throw new MXApplicationException("scheduler", "filter_projects");
		return skdProject;
       
	}

}
