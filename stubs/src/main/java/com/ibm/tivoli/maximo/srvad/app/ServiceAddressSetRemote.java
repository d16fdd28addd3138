// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The service addresses of a record. */
public interface ServiceAddressSetRemote extends MboSetRemote {

	void setAddressTempData(AddressableMbo addressable) throws MXException, RemoteException;

	void createSAfromAddressableMbo(AddressableMbo addressable) throws MXException, RemoteException;
}
