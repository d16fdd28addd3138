/*
 * Limits the assignment project results to default scenarios used with RLASSIGN that the current
 * user created or that are public, replacing the inherited where clause and resetting the set so
 * the new filter takes effect.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class RLASNProjectResultsBean extends ResultsBean
{
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES)) and usewith='RLASSIGN' and dfltscenario=:YES");
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());
		mboSetRemote.setWhere(sqf.format());
		mboSetRemote.reset();
		return mboSetRemote;
	}
}
