// Stand-in for the platform's appointment-assignment interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ApptBookAssignmentsRemote extends MboRemote {

	void releaseLockedRecords(Object lockedBy) throws MXException, RemoteException;
}
