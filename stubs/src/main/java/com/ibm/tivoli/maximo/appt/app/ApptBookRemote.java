// Stand-in for the platform's appointment-book interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ApptBookRemote extends MboRemote {

	void copyGroupsToCommGroup(MboSetRemote groups) throws MXException, RemoteException;

	void copyPersonsToCommPerson(MboSetRemote persons) throws MXException, RemoteException;

	void checkShiftsDateLimits() throws MXException, RemoteException;

	boolean canAapplyApptWindows() throws MXException, RemoteException;
}
