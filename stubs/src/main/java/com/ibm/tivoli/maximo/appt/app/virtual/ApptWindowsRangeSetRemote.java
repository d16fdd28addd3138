// Stand-in for the platform's apply-windows set interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.appt.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ApptWindowsRangeSetRemote extends MboSetRemote {

	void applyApptWindows() throws MXException, RemoteException;
}
