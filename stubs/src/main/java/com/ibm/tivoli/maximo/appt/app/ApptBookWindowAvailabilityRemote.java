// Stand-in for the platform's window-availability interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ApptBookWindowAvailabilityRemote extends MboRemote {

	void setTotalAppointments(String total, int previousTotal) throws MXException, RemoteException;
}
