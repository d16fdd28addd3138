// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A labor record (LABOR). */
public class Labor extends Mbo implements LaborRemote {

	public Labor(MboSet ms) {
		super(ms);
	}

	/** The labor's person must have a calendar and shift (PERSONCAL: PERSONID, CALNUM, SHIFTNUM). */
	public void checkCalendarAndShift() throws MXException, RemoteException {
		if (MXServer.getMXServer().lookupValue("SELECT SHIFTNUM FROM PERSONCAL WHERE PERSONID = ? AND SHIFTNUM IS NOT NULL",
				getString("PERSONID")) == null)
			throw new MXApplicationException("labor", "nocalendarshift", new Object[] { getString("LABORCODE") });
	}
}
