// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A revision of a log entry made at handover (carried over or reviewed). */
public class PlusGShiftLogEntryRev extends Mbo implements PlusGShiftLogEntryRevRemote {

	public PlusGShiftLogEntryRev(MboSet ms) {
		super(ms);
	}

	/** The revision names its entry and the log it goes to, and whether the entry is carried over. */
	public void createRev4Carryover(String entryId, String shiftLogId, boolean carryOver) throws MXException, RemoteException {
		setValue("PLUSGSHFTLOGENTRYID", entryId, 2L);
		setValue("PLUSGSHIFTLOGID", shiftLogId, 2L);
		setValue("CARRYOVERFLAG", carryOver, 2L);
	}
}
