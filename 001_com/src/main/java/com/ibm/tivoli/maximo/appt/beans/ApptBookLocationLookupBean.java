/*
 * Location lookup for the appointment booking search: it reuses the search bean's location set
 * when one exists, otherwise lists LOCATIONS records, and a chosen row is passed to the search
 * bean after the dialog is closed.
 */
package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ApptBookLocationLookupBean extends LookupBean {
	@Override
	public int selectrecord() throws MXException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		try {
			MboRemote mbo = getMbo(row);
			ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app
					.getDataBean("search_assignments");
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app
					.getCurrentPageId(), null, clientSession));
			searchDataBean.setLocation(mbo, false);
			//reset the location set so the next lookup doesn't get old values
			searchDataBean.resetLocationSet();
		} catch (RemoteException e) {
			// Remote failures surface as MXSystemException since selectrecord is declared to throw
			// only MXException.
			throw new MXSystemException("system", "remoteexception");
		}
		return EVENT_HANDLED;
	}

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app
				.getDataBean("search_assignments");
		
		// A set prepared by the search bean takes priority; the fresh LOCATIONS set is given no
		// where clause here, so it is not narrowed by this bean.
		if (searchDataBean.getLocationSet()!=null){
			mboSetRemote = searchDataBean.getLocationSet();
		} else {
			mboSetRemote = MXServer.getMXServer().getMboSet(
					"LOCATIONS", getParent().getMboSet().getUserInfo());
		}
		return mboSetRemote;
	}	
}
