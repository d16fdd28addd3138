/*
 * Finds the AMCREW record named by the current event's unique id and returns a new AMCREW set
 * filtered to that record's amcrew value, keeping the first match in the mbo field.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class RLASNViewCrewTypeWorkGroupBean extends DataBean
{

	MboRemote mbo;
	MboRemote amcrew;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		amcrew = MXServer.getMXServer().getMboSet("AMCREW", ui).getMboForUniqueId(uniqueId);
		MboSetRemote mboSetRemote = MXServer.getMXServer().getMboSet("AMCREW", ui);
		// With no record found, the set is returned unfiltered and mbo is left as it was.
		if (amcrew != null)
		{
			// Exact match keeps a crew code such as A1 from also matching A10.
			mboSetRemote.setQbeExactMatch(true);
			mboSetRemote.setQbe("amcrew", amcrew.getString("amcrew"));
			mboSetRemote.reset();
			mbo = mboSetRemote.getMbo(0);
		}
		return mboSetRemote;
	}

}
