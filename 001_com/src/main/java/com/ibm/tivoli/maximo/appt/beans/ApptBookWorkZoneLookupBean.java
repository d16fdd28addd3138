package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Selecting the Work Zone from the list should set this value in the
 * Assignments search page.
 */
public class ApptBookWorkZoneLookupBean extends LookupBean
{
	/**
	 * Copies the clicked row's work zone into the assignments search, then closes the lookup
	 * dialog.
	 */
	public int selectrecord() throws MXException
	{
		int row;
		WebClientEvent event = clientSession.getCurrentEvent();
		row = getRowIndexFromEvent(event);
		try
		{			
			MboRemote mbo = getMbo(row);
			ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app
					.getDataBean("search_assignments");
			searchDataBean.setWorkZone(mbo);
			// reset the work zone set so that it will be refreshed
			searchDataBean.resetWorkZoneSet();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app
					.getCurrentPageId(), null, clientSession));
		} catch (RemoteException e)
		{
			// The method declares only MXException, so remote failures are wrapped.
			throw new MXSystemException("system", "remoteexception");
		}
		return 1;

	}

	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app
					.getDataBean("search_assignments");
		/*
		 * Reuse the work zone set of the search bean if it exists, otherwise
		 * query the work zones for the location entered in the search.
		 */
		if (searchDataBean.getWorkZoneSet() != null)
			mboSetRemote = searchDataBean.getWorkZoneSet();
		else
		{
			// The new set uses the parent bean's user info, so it runs under the same session.
			mboSetRemote = MXServer.getMXServer().getMboSet(
					"LOCATIONWORKZONE", getParent().getMboSet()
							.getUserInfo());
			String location = searchDataBean.getQbe("location");
			SqlFormat sqf = null;
			// A null or empty location leaves the set unfiltered, so every work zone is listed.
			if (location!=null && location.length() > 0)
			{
				sqf = new SqlFormat(
						"(workzone, orgid) IN (select workzone, orgid from locationworkzone where location = :1)");
				sqf.setObject(1, "UPPER", location);
			}
			if (sqf != null)
				mboSetRemote.setWhere(sqf.format());
		}
		return mboSetRemote;
	}

}
