/*
 * Lists saved queries for a picker: each time the bean needs its set, it opens a fresh QUERY set
 * for the session's user and narrows it by public flag or owner.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/** The saved queries (QUERY) the user may pick to say what to schedule: public ones and the user's own. */
public class SKDSelectQueryBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote queries = MXServer.getMXServer().getMboSet("QUERY", clientSession.getUserInfo());
		SqlFormat sqlf = new SqlFormat("(ispublic = 1 or owner = :1)");
		// The owner is bound as a typed parameter of QUERY.OWNER, so a user ABC gives (ispublic =
		// 1 or owner = 'ABC').
		sqlf.setObject(1, "QUERY", "OWNER", clientSession.getUserInfo().getUserName());
		queries.setWhere(sqlf.format());
		return queries;
	}
}
