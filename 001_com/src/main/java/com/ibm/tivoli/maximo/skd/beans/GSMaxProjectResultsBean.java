/*
 * Limits the results list to SCHEDMAX projects that are default scenarios and were either created
 * by the current user or are public. The where clause replaces the superclass's one, and the set
 * is reset so the query runs again.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class GSMaxProjectResultsBean extends ResultsBean {
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='SCHEDMAX' and dfltscenario=:YES"); //$NON-NLS-1$
		// Binds :1 to the session user name, typed as SKDPROJECT.CREATEBY; :YES is left for
		// SqlFormat to resolve.
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset();
		return mboSetRemote;
	}
}
