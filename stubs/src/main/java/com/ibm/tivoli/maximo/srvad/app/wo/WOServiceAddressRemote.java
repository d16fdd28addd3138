// Stand-in for the platform's work-order service-address interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.srvad.app.wo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface WOServiceAddressRemote extends MboRemote {

	void copyDataFromServiceAddress(MboRemote serviceAddress) throws MXException, RemoteException;
}
