// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A labor assignment of a work order. */
public class Assignment extends Mbo implements AssignmentRemote {

	public Assignment(MboSet ms) {
		super(ms);
	}

	/** FINISHDATE = SCHEDULEDATE + LABORHRS hours. */
	public void calcFinishDate() throws MXException, RemoteException {
		if (isNull("SCHEDULEDATE"))
			return;
		setValue("FINISHDATE", new java.util.Date(getDate("SCHEDULEDATE").getTime()
				+ Math.round(getDouble("LABORHRS") * 3600000)), NOACCESSCHECK);
	}
}
