/*
 * Looks up the work order named by the current event's unique id and asks the SCHEDULER service
 * for its item availability and its asset and location availability between the requested start
 * and end times. Those results, the times, and the work order's number and description are stored
 * as client session attributes for the page to read. The set returned is the bean's existing one,
 * untouched here.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.model.ISKDAvailability;
import com.ibm.tivoli.maximo.skd.model.ISKDItemAvailability;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.ResultsBean;

public class RLASNOtherResourcesBean extends ResultsBean
{

	MboRemote wo;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{

		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		// The unique id carried on the current web client event is read as a WORKORDER row id.
		wo = MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
		MXSession session = this.clientSession.getMXSession();
		SKDAppServiceRemote skdService = (SKDAppServiceRemote) session.lookup("SCHEDULER");
		// The argument order is work order id, startTime and endTime from the request as given,
		// then the object name.
		String[] availParam =
					{ wo.getString("workorderid"), clientSession.getRequestParameter("startTime"), clientSession.getRequestParameter("endTime"), "WORKORDER" };
		ISKDItemAvailability itemToolAvail = skdService.getItemAvailabilities(session.getUserInfo(), new String[]
					{ wo.getString("workorderid"), "WORKORDER" });
		ISKDAvailability assetLocationAvail = skdService.getAvailabilities(session.getUserInfo(), availParam);
		clientSession.setAttribute("ITEMAVAILABILTY", itemToolAvail);
		clientSession.setAttribute("ASSETLOCATIONAVAILABILTY", assetLocationAvail);
		clientSession.setAttribute("STARTTIME", clientSession.getRequestParameter("startTime"));
		clientSession.setAttribute("ENDTIME", clientSession.getRequestParameter("endTime"));
		clientSession.setAttribute("WONUM", wo.getString("wonum"));
		clientSession.setAttribute("DESCRIPTION", wo.getString("description"));
		return mboSetRemote;

	}

}
