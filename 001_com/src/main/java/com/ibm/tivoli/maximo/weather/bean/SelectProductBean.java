/*
 * Drives a product-selection dialog. getMboSetRemote builds the candidate product list, choosing
 * its query by the parent set's owner, and execute applies the selection to the parent set. Both
 * methods share the reg field, so execute relies on getMboSetRemote having run first on the same
 * bean.
 */
package com.ibm.tivoli.maximo.weather.bean;

import com.ibm.tivoli.maximo.weather.app.WeatherAllProductsSet;
import com.ibm.tivoli.maximo.weather.app.WeatherProductSet;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;

public class SelectProductBean extends DataBean {
	
	/**
	 * Candidate set built by getMboSetRemote; execute casts it to the owner-specific set type.
	 */
	MboSetRemote reg = null;
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MXSession s = getMXSession();
		if (s == null){
			return null;
		}
		// Unsaved changes in the parent set stop the dialog with the savefirst message.
		if (parent.getMboSet().toBeSaved()){
			throw new MXApplicationException("weather", "savefirst");
		}
		// Under a WEATHERORG owner the list leaves out products already stored without a group
		// name; otherwise it shows ungrouped products not yet in the owner's group.
		if (parent.getMboSet().getOwner().getName().equals("WEATHERORG")){
			reg = s.getMboSet("ALLWEATHERPRODUCTS");
			reg.setWhere("productcode not in (select productcode from weatherproduct where groupname is null)");
			reg.setOrderBy("productcode");
			reg.reset();

		} else {
			reg = s.getMboSet("WEATHERPRODUCT");
			SqlFormat sqf = new SqlFormat("groupname is null and productcode not in (select productcode from weatherproduct where groupname = :1)");
			sqf.setObject(1, "WEATHERPRODUCT", "GROUPNAME", parent.getMboSet().getOwner().getString("groupname"));
			reg.setWhere(sqf.format());
			reg.reset();
		}
		return reg;
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException {

		if (parent.getMboSet().getOwner().getName().equals("WEATHERORG")){
			((WeatherAllProductsSet)reg).apply(parent.getMboSet());
		}else {
			((WeatherProductSet)reg).apply(parent.getMboSet());
		}
		// Notifies and redraws the parent so the newly applied rows appear.
		structureChangedEvent(parent);
		parent.refreshTable();
		return EVENT_HANDLED;

	}
	
}
