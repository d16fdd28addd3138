// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A service address (SERVICEADDRESS row). */
public interface ServiceAddressRemote extends MboRemote {

	void makeEditableOnSAInfoEdit(AddressableMbo addressable) throws MXException, RemoteException;

	void makeSAParent() throws MXException, RemoteException;
}
