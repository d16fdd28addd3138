// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A record of the oil-and-gas add-on. */
public interface PlusGBasicMboRemote extends MboRemote {

	MboCharacteristics getMboCharacteristics() throws MXException, RemoteException;
}
