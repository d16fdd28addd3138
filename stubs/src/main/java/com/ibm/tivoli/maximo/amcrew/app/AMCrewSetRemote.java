// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The crews (AMCREW). */
public interface AMCrewSetRemote extends MboSetRemote {

	Date getClientWorkDate() throws MXException, RemoteException;
}
