/*
 * Supplies the qualification requirements for an assignment's work order. It uses the current
 * event's unique id as an ASSIGNMENT id and returns the PLUSTWOQUALREQ set of that assignment's
 * first WORKORDER record.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusTWOQualReqBean extends DataBean {
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {	
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		MboRemote assignment = MXServer.getMXServer().getMboSet("ASSIGNMENT", ui).getMboForUniqueId(uniqueId);
		return assignment.getMboSet("WORKORDER").getMbo(0).getMboSet("PLUSTWOQUALREQ");
	}
}
