// Stand-in for the platform's appointment-assignment object (APPTBOOKASSIGNMENTS) of the same name
// (the platform is not in the repository): a work order booked into one window of one work date. A
// booking takes APPTNUMREQUIRED of the window's free appointments (APPTAVAIL) when it is saved and
// gives them back when it is deleted; a window without enough free appointments refuses it. The
// window lookup locks windows for an assignment (LOCKEDBY) until it is left.
package com.ibm.tivoli.maximo.appt.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ApptBookAssignments extends Mbo implements ApptBookAssignmentsRemote {

	public ApptBookAssignments(MboSet ms) {
		super(ms);
	}

	/** Booked under a window, the assignment takes the window's book, name and date. */
	@Override
	public void add() throws MXException, RemoteException {
		setValue("APPTNUMREQUIRED", 1, NOACCESSCHECK);
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("APPTBKWINDOWAVAIL"))
			for (String attribute : new String[] { "APPTBOOKNAME", "ORGID", "WORKZONE", "WINDOWNAME", "WORKDATE" })
				setValue(attribute, owner.getString(attribute), NOACCESSCHECK);
	}

	@Override
	public void save() throws MXException, RemoteException {
		super.save();
		if (toBeAdded())
			takeAppointments(getInt("APPTNUMREQUIRED"), bookedWithThis());
		else if (toBeDeleted())
			takeAppointments(-getInt("APPTNUMREQUIRED"), 0);
	}

	private String windowKey(MboRemote assignment) throws MXException, RemoteException {
		return assignment.getString("APPTBOOKNAME") + "/" + assignment.getString("ORGID") + "/"
				+ assignment.getString("WINDOWNAME") + "/" + assignment.getDate("WORKDATE");
	}

	/** Appointments that this save books into this window: those of this row and the added rows still to come. */
	private int bookedWithThis() throws MXException, RemoteException {
		int count = 0;
		boolean from = false;
		MboSetRemote set = getThisMboSet();
		for (int i = 0; set.getMbo(i) != null; i++) {
			MboRemote row = set.getMbo(i);
			from |= row == this;
			if (from && row.toBeAdded() && windowKey(row).equals(windowKey(this)))
				count += row.getInt("APPTNUMREQUIRED");
		}
		return count;
	}

	/** Takes count appointments of the window (gives them back when negative); needed of them must be free. */
	private void takeAppointments(int count, int needed) throws MXException, RemoteException {
		MboSetRemote windows = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", getUserInfo());
		SqlFormat sqf = new SqlFormat("apptbookname = :1 and orgid = :2 and windowname = :3 and workdate = :4");
		sqf.setObject(1, "APPTBKWINDOWAVAIL", "APPTBOOKNAME", getString("APPTBOOKNAME"));
		sqf.setObject(2, "APPTBKWINDOWAVAIL", "ORGID", getString("ORGID"));
		sqf.setObject(3, "APPTBKWINDOWAVAIL", "WINDOWNAME", getString("WINDOWNAME"));
		sqf.setDate(4, getDate("WORKDATE"));
		windows.setWhere(sqf.format());
		MboRemote window = windows.getMbo(0);
		if (window == null)
			throw new MXApplicationException("apptbook", "nowindow", new Object[] { getString("WINDOWNAME") });
		int free = window.getInt("APPTAVAIL") - count;
		if (window.getInt("APPTAVAIL") < needed)
			throw new MXApplicationException("apptbook", "noapptsavailable");
		window.setValue("APPTAVAIL", free, NOACCESSCHECK);
		windows.save();
	}

	/**
	 * The window lookup of this assignment is left: the windows it locked for the assignment
	 * (LOCKEDBY = the assignment's unique id, or the given holder) are free again.
	 */
	public void releaseLockedRecords(Object lockedBy) throws MXException, RemoteException {
		MboSetRemote windows = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", getUserInfo());
		SqlFormat sqf = new SqlFormat("lockedby = :1");
		sqf.setObject(1, "APPTBKWINDOWAVAIL", "LOCKEDBY", lockedBy != null ? lockedBy.toString() : String.valueOf(getUniqueIDValue()));
		windows.setWhere(sqf.format());
		for (int i = 0; windows.getMbo(i) != null; i++)
			windows.getMbo(i).setValueNull("LOCKEDBY", NOACCESSCHECK);
		windows.save();
	}
}
