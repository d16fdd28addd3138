// Stand-in for the platform's appointment-book object (APPTBOOK) of the same name (the platform is
// not in the repository): its windows, the date range they are applied to,
// and the groups and persons told of appointments. Its windows (APPTBKWINDOWS) hold until their
// EFFECTIVEEND; one without is open-ended. A new book shows its availability from today (DISPLAYFROM).
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ApptBook extends Mbo implements ApptBookRemote {

	public ApptBook(MboSet ms) {
		super(ms);
	}

	/** A new book's availability is shown from today. */
	@Override
	public void add() throws MXException, RemoteException {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = LocalDate.ofInstant(MXServer.getMXServer().getDate().toInstant(), zone);
		setValue("DISPLAYFROM", Date.from(today.atStartOfDay(zone).toInstant()), NOACCESSCHECK);
	}

	/** Adds each selected group (PERSONGROUP) that the book does not notify yet. */
	public void copyGroupsToCommGroup(MboSetRemote groups) throws MXException, RemoteException {
		copySelected(groups, "APPTBOOKCOMMGROUP", "PERSONGROUP");
	}

	/** Adds each selected person (PERSONID) that the book does not notify yet. */
	public void copyPersonsToCommPerson(MboSetRemote persons) throws MXException, RemoteException {
		copySelected(persons, "APPTBOOKCOMMPERSON", "PERSONID");
	}

	private void copySelected(MboSetRemote from, String relationship, String attribute) throws MXException, RemoteException {
		MboSetRemote to = getMboSet(relationship);
		rows: for (MboRemote row : from.getSelection()) {
			for (int i = 0; to.getMbo(i) != null; i++)
				if (to.getMbo(i).getString(attribute).equals(row.getString(attribute)))
					continue rows;
			MboRemote added = to.add();
			added.setValue("APPTBOOKNAME", getString("APPTBOOKNAME"), NOACCESSCHECK);
			added.setValue("ORGID", getString("ORGID"), NOACCESSCHECK);
			added.setValue(attribute, row.getString(attribute), NOACCESSCHECK);
		}
	}

	/** The windows are applied from the book's start date to its end date; both must be set and in order. */
	public void checkShiftsDateLimits() throws MXException, RemoteException {
		Date start = getDate("STARTDATE");
		Date end = getDate("ENDDATE");
		if (start == null || end == null)
			throw new MXApplicationException("apptbook", "shiftdatesrequired");
		if (end.before(start))
			throw new MXApplicationException("apptbook", "enddatebeforestartdate");
	}

	/** Windows can be applied when the book has a window that has not ended before its start date. */
	public boolean canAapplyApptWindows() throws MXException, RemoteException {
		MboSetRemote windows = getMboSet("APPTBKWINDOWS");
		for (int i = 0; windows.getMbo(i) != null; i++) {
			Date end = windows.getMbo(i).getDate("EFFECTIVEEND");
			if (end == null || getDate("STARTDATE") == null || !end.before(getDate("STARTDATE")))
				return true;
		}
		return false;
	}
}
