// Stand-in for the platform's assign-crew set interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.amcrew.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AssignCrewSetRemote extends MboSetRemote {

	void setFromSKD(boolean fromScheduler) throws RemoteException;

	void setRefresh(boolean refresh) throws RemoteException;

	MboSetRemote getCrewSet() throws MXException, RemoteException;
}
