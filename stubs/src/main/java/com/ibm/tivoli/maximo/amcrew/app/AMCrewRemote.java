// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A crew (AMCREW). */
public interface AMCrewRemote extends MboRemote {

	void setDateTo(Date date) throws MXException, RemoteException;
}
