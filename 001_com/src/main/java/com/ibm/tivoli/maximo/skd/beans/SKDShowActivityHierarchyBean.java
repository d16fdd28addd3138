/*
 * Looks up the scheduler activity for the work order named by the current event, matching the
 * event's unique id as OBJECTID, WORKORDER as OBJECTNAME and the app record's SKDPROJECTID. It
 * stores that activity's ID in the client session attribute ACTIVITYID. The bean returns its
 * mboSetRemote field unchanged.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class SKDShowActivityHierarchyBean extends ResultsBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();

		//get object id
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();

		//get project id
		String skdProjectId = app.getAppBean().getMbo().getString("SKDPROJECTID");

		//get skdactivity
		MboSetRemote skdActivitySet = MXServer.getMXServer().getMboSet("SKDACTIVITY", ui);
		skdActivitySet.setQbe("OBJECTID", String.valueOf(uniqueId));
		skdActivitySet.setQbe("OBJECTNAME", "WORKORDER");
		skdActivitySet.setQbe("SKDPROJECTID", skdProjectId);

		// Only the first match is read, and the set is closed right after its ID is taken.
		MboRemote skdActivity = skdActivitySet.getMbo(0);

		clientSession.setAttribute("ACTIVITYID", skdActivity.getString("ID"));
		skdActivitySet.close();

		return mboSetRemote;
	}
}
