/*
 * Lookup dialog bean for a JSON mapping: after the base selection, it passes its own set to the
 * parent's JSONMappingDetailSet. If the owning mapping's direction is Inbound it calls
 * addMoreObjects, otherwise addMoreRelProp. It then refreshes the parent table and closes the
 * dialog.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.tivoli.maximo.fdmbo.map.app.JSONMappingDetailSet;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SelectIntObjectBean extends DataBean {

	@Override
	public int selectrecord() throws MXException, RemoteException
	{
		super.selectrecord();
		MboSetRemote mapDetailSet = parent.getMboSet();
		if (parent.getMboSet().getOwner().getString("direction").equals("Inbound"))
			((JSONMappingDetailSet)mapDetailSet).addMoreObjects(getMboSet());
		else 
			((JSONMappingDetailSet)mapDetailSet).addMoreRelProp(getMboSet());
		structureChangedEvent(this);
		// The position is read before the parent refresh and the dialog close, and is restored
		// with moveTo afterwards.
		int newIndex = mboSetRemote.getCurrentPosition();
		parent.refreshTable();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, clientSession));
		moveTo(newIndex);
        return 1;
	}
}
