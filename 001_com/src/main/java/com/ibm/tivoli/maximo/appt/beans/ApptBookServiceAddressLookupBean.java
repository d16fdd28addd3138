/*
 * Offers service addresses for the assignment search form, limited to those tied to the location
 * entered there, and hands the chosen row to ApptBookSearchDataBean.
 */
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

public class ApptBookServiceAddressLookupBean extends LookupBean
{
	@Override
	public int selectrecord() throws MXException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		try
		{
			MboRemote mbo = getMbo(row);
			ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app.getDataBean("search_assignments");
			// The dialog close event is sent before the address is applied. setServiceAddress runs
			// with nestedCall false, so an address with several linked locations raises the
			// indicator and exception to this caller.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			searchDataBean.setServiceAddress(mbo,false);
			return 1;
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception");
		}
	}

    public MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app.getDataBean("search_assignments");
		mboSetRemote = MXServer.getMXServer().getMboSet("SERVICEADDRESS", getParent().getMboSet().getUserInfo());
		String location = searchDataBean.getQbe("location");
		SqlFormat sqf = null;
        // With a location entered, only addresses referenced by locations of that code are listed;
        // with none, no where clause is set here.
        if (location != null && location.length() > 0)
	{
            sqf = new SqlFormat("addresscode in (select saddresscode from locations where location = :1)");
            sqf.setObject(1, "UPPER", location);
        }

		if (sqf != null)
			mboSetRemote.setWhere(sqf.format());
        return mboSetRemote;
    }
}
