/*
 * Ties the capacity project application's signature options to repair facility access. Each
 * hasSigOptionAccess overload returns true only when both the inherited check and the helper
 * bean's REPFACILITY check pass.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.RepairFacilityConditionalUIBean;

public class RLCAPProjectAppBean extends RLProjectAppBean
{

	RepairFacilityConditionalUIBean conditionalUIBean;

	@Override
	public void initializeApp() throws MXException, RemoteException
	{
		super.initializeApp();

		// The helper shares this bean's id and creator so its checks run in the same context; it
		// exists only after initializeApp has run.
		conditionalUIBean = new RepairFacilityConditionalUIBean();
		conditionalUIBean.setId(getId());
		conditionalUIBean.setCreator(this.creator);
		conditionalUIBean.setupBean(clientSession);

	}

	@Override
	public boolean hasSigOptionAccess(int row, String sigOption) throws RemoteException, MXException
	{
		return super.hasSigOptionAccess(row, sigOption) && conditionalUIBean.hasSigOptionAccess(row, "REPFACILITY");
	}

	@Override
	public boolean hasSigOptionAccess(String sigOption) throws RemoteException, MXException
	{
		// Without a row argument, the helper is checked against the current row.
		return super.hasSigOptionAccess(sigOption) && conditionalUIBean.hasSigOptionAccess(getCurrentRow(), "REPFACILITY");
	}

	@Override
	public boolean hasSigOptionAccess(int row, String sigOption, boolean checkAppLevel) throws RemoteException, MXException
	{
		return super.hasSigOptionAccess(row, sigOption, checkAppLevel) && conditionalUIBean.hasSigOptionAccess(row, "REPFACILITY");
	}

}
