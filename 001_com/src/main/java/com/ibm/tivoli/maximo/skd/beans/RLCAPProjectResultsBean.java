/*
 * Lists default RLCAPACITY scenarios that the user created or that are public. Querying, resetting
 * and table fetches go ahead only when a helper bean, built in initialize, grants REPFACILITY on
 * the current row.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.beans.common.RepairFacilityConditionalUIBean;
import psdi.webclient.system.beans.ResultsBean;

public class RLCAPProjectResultsBean extends ResultsBean
{

	RepairFacilityConditionalUIBean conditionalUIBean;

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		conditionalUIBean = new RepairFacilityConditionalUIBean();
		conditionalUIBean.setId(getId());
		conditionalUIBean.setCreator(this.creator);
		conditionalUIBean.setupBean(clientSession);
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='RLCAPACITY' and dfltscenario=:YES");
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset();
		return mboSetRemote;
	}

	@Override
	public void queryAllRecs() throws MXException, RemoteException
	{
		// Without access the query does nothing and raises no error.
		if (conditionalUIBean.hasSigOptionAccess(getCurrentRow(), "REPFACILITY"))
		{
			super.queryAllRecs();
		}
	}

	@Override
	public synchronized void reset() throws MXException
	{
		try
		{
			// A RemoteException from the check is swallowed, leaving the bean unreset.
			if (conditionalUIBean.hasSigOptionAccess(getCurrentRow(), "REPFACILITY"))
			{
				super.reset();
			}
		} catch (RemoteException e)
		{
			/*
			 * The exception is ignored.
			 */
		}
	}

	@Override
	public int fetchTableData() throws MXException, RemoteException
	{
		if (conditionalUIBean.hasSigOptionAccess(getCurrentRow(), "REPFACILITY"))
		{
			return super.fetchTableData();
		} else
		{
			// -1 is returned in place of the fetched result when access is denied.
			return -1;
		}
	}

}
