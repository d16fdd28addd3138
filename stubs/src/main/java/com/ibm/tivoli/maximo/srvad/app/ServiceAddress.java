// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A service address (SERVICEADDRESS: ADDRESSCODE, DESCRIPTION, PARENT, ORGID). A child address
 * names its parent address; making it a parent clears that.
 */
public class ServiceAddress extends Mbo implements ServiceAddressRemote {

	public ServiceAddress(MboSet ms) {
		super(ms);
	}

	/** Opened from the record's address information: the address text can be edited there. */
	public void makeEditableOnSAInfoEdit(AddressableMbo addressable) throws MXException, RemoteException {
		setFieldFlag("DESCRIPTION", READONLY, false);
	}

	public void makeSAParent() throws MXException, RemoteException {
		setValueNull("PARENT", NOACCESSCHECK);
	}
}
