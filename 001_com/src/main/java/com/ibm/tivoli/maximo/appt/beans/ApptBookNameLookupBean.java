/*
 * Appointment book lookup for the booking search: the list is either a set already held by the
 * search bean or active APPTBOOK records filtered by the work zone typed in search_assignments.
 * Choosing a row closes the dialog, passes the record to the search bean with a null second
 * argument, and clears the cached set so the next lookup is rebuilt.
 */
package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ApptBookNameLookupBean extends LookupBean {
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
			searchDataBean.setApptBook(mbo, null);
			//reset the appt book set so the next lookup doesn't get old values
			searchDataBean.resetApptBookSet();
		} catch (RemoteException e) {
			// Remote failures are rethrown as MXSystemException, the only checked type
			// selectrecord declares.
			throw new MXSystemException("system", "remoteexception");
		}
		return EVENT_HANDLED;
	}

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app
				.getDataBean("search_assignments");

		// Use the search bean's appt book set if present, otherwise build
		// the appt book lookup set with its own where clause
		if (searchDataBean.getApptBookSet() != null) {
			mboSetRemote = searchDataBean.getApptBookSet();
		} else {

			mboSetRemote = MXServer.getMXServer().getMboSet(
					"APPTBOOK", getParent().getMboSet().getUserInfo());

			// Limit to active appt books of the searched workzone
			String workZone = searchDataBean.getQbe("workzone");
			StringBuilder query = new StringBuilder();
			
			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
			
			SqlFormat sqf = null;
			if (workZone != null && workZone.length() > 0) {
				// The work zone is bound through SqlFormat with the UPPER type, so it is not
				// spliced into the SQL text, while the ACTIVE external values come from the
				// translator.
				query.append("workzone = :1 and status in ("+ translator.toExternalList("APPTBOOKSTATUS", "ACTIVE") +" )");
				sqf = new SqlFormat(query.toString());
				sqf.setObject(1, "UPPER", workZone);
			} else {
				// An empty work zone lists only active books that have no work zone, not all
				// books.
				query.append("workzone is null and status in ("+ translator.toExternalList("APPTBOOKSTATUS", "ACTIVE") +" )");
				sqf = new SqlFormat(query.toString());
			}
			if(sqf!=null){
				mboSetRemote.setWhere(sqf.format());
			}
		}
		return mboSetRemote;
	}
}
