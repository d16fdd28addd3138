/*
 * Supplies the qualifications of a location as this bean's list. It uses the unique id of the
 * current event to fetch a LOCATIONS record and returns that record's PLUSALOCQUAL set.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class LocationCapabilitiesBean extends DataBean {
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {	
		String selection = clientSession.getRequestParameter("selection");
		selection = selection.substring(1, selection.length()-1);
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		// The event's unique id is read as a LOCATIONS id; if no record matches, the next call
		// fails.
		MboRemote woMbo = MXServer.getMXServer().getMboSet("LOCATIONS", ui).getMboForUniqueId(uniqueId);
		return woMbo.getMboSet("PLUSALOCQUAL");
	}

}
