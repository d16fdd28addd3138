// Stand-in for the platform's service-address actions (the platform is not in the repository).
package com.ibm.tivoli.maximo.srvad.beans;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.srvad.app.ServiceAddressRemote;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/** Actions of the service-address section of an application. */
public class SAActions {

	/** The record's child service address becomes a parent address; the record is saved. */
	public int convertsachildtoparent(DataBean bean, MboRemote record, ServiceAddressRemote saChild,
			WebClientSession clientSession) throws MXException, RemoteException {
		if (saChild == null)
			return 1;
		saChild.makeSAParent();
		bean.save();
		bean.fireDataChangedEvent();
		return 1;
	}
}
