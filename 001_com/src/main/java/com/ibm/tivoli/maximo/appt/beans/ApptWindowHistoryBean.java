package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class ApptWindowHistoryBean extends MultiselectDataBean
{

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		// Replaces the set created by super.initialize with the filtered history set.
		mboSetRemote = getApptWindowSet(mbo);
	}

	/**
	 * Filter the apptbookwindows based on the selected appt book, workzone,
	 * and orgid, keeping only windows that ended before now.
	 * 
	 * @param mbo the selected appointment book
	 * @return the history set of appointment book windows, newest first
	 * @throws MXException, RemoteException
	 */
	public MboSetRemote getApptWindowSet(MboRemote mbo) throws MXException,
			RemoteException
	{
		// build the set's where clause
		SqlFormat sqf = new SqlFormat(
				"apptbookname=:1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid=:3 and effectiveend < :4 and starttime is not null and endtime is not null and patterndayseq is null");
		// Binding by object and attribute formats each value according to that attribute's type.
		sqf.setObject(1, "APPTBKWINDOWS", "APPTBOOKNAME", mbo.getString("apptbookname"));
		sqf.setObject(2, "APPTBKWINDOWS", "WORKZONE", mbo.getString("workzone"));
		sqf.setObject(3, "APPTBKWINDOWS", "ORGID", mbo.getString("orgid"));

		
		// Parameter 4 is the server's current date, so windows still in effect are excluded.
		sqf.setDate(4, MXServer.getMXServer().getDate());
		// create and return the history set for the selected record
		MboSetRemote mboSet = mbo.getMboSet("$APPTBKWINDOWSHIST", "APPTBKWINDOWS", sqf
				.format());

		mboSet.setOrderBy("EFFECTIVEEND DESC");
		return mboSet;
	}

}
