// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The input of a new job plan made from a work order (rows in memory: JPNUM, DESCRIPTION). */
public class JPFromWOInput extends Mbo implements JPFromWOInputRemote {

	public JPFromWOInput(MboSet ms) {
		super(ms);
	}

	/** The next job plan number: one above the highest numeric JOBPLAN.JPNUM (1001 when there is none). */
	public void setJPAutoKey() throws MXException, RemoteException {
		// The platform takes JPNUM from its autokey counter, while this stub scans existing
		// numbers.
		long next = 1001;
		for (String[] row : MXServer.getMXServer().lookupRows("SELECT JPNUM FROM JOBPLAN"))
			if (row[0] != null && row[0].trim().matches("\\d+"))
				next = Math.max(next, Long.parseLong(row[0].trim()) + 1);
		setValue("JPNUM", Long.toString(next), NOACCESSCHECK);
	}
}
