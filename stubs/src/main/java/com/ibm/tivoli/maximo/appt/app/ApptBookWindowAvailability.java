// Stand-in for the platform's window-availability object (APPTBKWINDOWAVAIL) of the same name (the
// platform is not in the repository): one window of one work date, its total (DEFAULTAPPAVAIL) and
// free (APPTAVAIL) appointments.
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ApptBookWindowAvailability extends Mbo implements ApptBookWindowAvailabilityRemote {

	public ApptBookWindowAvailability(MboSet ms) {
		super(ms);
	}

	/**
	 * A new total moves the free appointments by the difference; a total below the appointments
	 * already booked is refused.
	 */
	public void setTotalAppointments(String total, int previousTotal) throws MXException, RemoteException {
		int newTotal = Integer.parseInt(total.trim());
		int free = getInt("APPTAVAIL") + newTotal - previousTotal;
		if (newTotal < 0 || free < 0)
			throw new MXApplicationException("apptbook", "totalbelowbooked",
					new Object[] { getString("WINDOWNAME"), String.valueOf(previousTotal - getInt("APPTAVAIL")) });
		setValue("DEFAULTAPPAVAIL", newTotal, NOACCESSCHECK);
		setValue("APPTAVAIL", free, NOACCESSCHECK);
	}
}
