/*
 * Lookup dialog that copies the chosen row's VALUE to the parent bean's return attribute, using
 * this bean's own return attribute when it is set. It then closes the dialog and returns 1; a
 * RemoteException is rethrown as MXSystemException.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class MapLinearDomainDialogBean extends LookupBean {


	public int selectrecord() throws MXException {
		String attribute = returnAttribute;

		if ((attribute == null) || (attribute.isEmpty())) {
			attribute = parent.getReturnAttribute();
		}

		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		try {
			String attributeValue = getMbo(row).getString("VALUE");

			parent.setValue(attribute, attributeValue, 11L);

			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app
					.getCurrentPageId(), null, clientSession));

			
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception", e);
		}

		return 1;
	}

	
}
