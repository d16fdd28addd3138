/*
 * Job plan lookup for the appointment booking search: the list offers only active job plans linked
 * to the appointment book typed in the search_assignments bean, and choosing a row hands the
 * matching appointment book job plan to that search bean and closes the dialog.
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
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ApptBookJobPlanLookupBean extends LookupBean {
	@Override
	public int selectrecord() throws MXException {
		WebClientEvent event = clientSession.getCurrentEvent();
		// The row comes from the click event, so the record used is the one clicked rather than
		// the bean's current row.
		int row = getRowIndexFromEvent(event);
		try {
			MboRemote mbo = getMbo(row);
			ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app
					.getDataBean("search_assignments");

			String jobPlanNum = mbo.getString("JPNUM");
			MboRemote apptBookJobPlan = searchDataBean
					.getApptBookJobPlan(jobPlanNum);
			searchDataBean.setJobPlan(apptBookJobPlan);

			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app
					.getCurrentPageId(), null, clientSession));
		} catch (RemoteException e) {
			// A remote failure is rethrown as MXSystemException because selectrecord may only
			// throw MXException.
			throw new MXSystemException("system", "remoteexception");
		}
		return EVENT_HANDLED;
	}

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		mboSetRemote = MXServer.getMXServer().getMboSet(
				"JOBPLAN", getParent().getMboSet().getUserInfo());
		// Limit to active job plans of the searched appointment book
		DataBean searchDataBean = app.getDataBean("search_assignments");
		String apptBook = searchDataBean.getQbe("apptbookname");
		SqlFormat sqf;
		
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		
		if (apptBook != null && apptBook.length() > 0) {
			StringBuilder sqlBuilder= new StringBuilder("jpnum in (select distinct jobplan from apptbookjobplan where apptbookname = :1)");
			// The translator turns ACTIVE into the list of external values mapped to it in the
			// JOBPLANSTATUS domain.
			sqlBuilder.append(" and status in ("+translator.toExternalList("JOBPLANSTATUS", "ACTIVE")+" ) ");
			sqf = new SqlFormat(sqlBuilder.toString());
			sqf.setObject(1, "UPPER", apptBook);
		}else{
			// With no appointment book entered, 1=2 matches no row, so the lookup opens empty
			// instead of listing every job plan.
			sqf = new SqlFormat("1=2");
		}
		mboSetRemote.setWhere(sqf.format());
		return mboSetRemote;
	}
}
