// Stand-in for the platform's apply-windows set (APPTWINDOWSRANGE, no table) of the same name (the
// platform is not in the repository): the book's windows (APPTBKWINDOWS) become windows of each work
// date of a range (APPTBKWINDOWAVAIL) up to their EFFECTIVEEND.
package com.ibm.tivoli.maximo.appt.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

public class ApptWindowsRangeSet extends MboSet implements ApptWindowsRangeSetRemote {

	public ApptWindowsRangeSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Adds a window for each of the book's windows in force and each day from the range's STARTDATE to ENDDATE (the book's
	 * dates where the range gives none). A window already there is left as it is and named in a
	 * warning (its parameters are those windows).
	 */
	public void applyApptWindows() throws MXException, RemoteException {
		MboRemote book = getOwner();
		if (book == null)
			throw new MXApplicationException("apptbook", "noapptbook");
		MboRemote range = getMbo(0);
		Date start = range != null && range.getDate("STARTDATE") != null ? range.getDate("STARTDATE") : book.getDate("STARTDATE");
		Date end = range != null && range.getDate("ENDDATE") != null ? range.getDate("ENDDATE") : book.getDate("ENDDATE");
		if (start == null || end == null || end.before(start))
			throw new MXApplicationException("apptbook", "enddatebeforestartdate");
		MboSetRemote patterns = book.getMboSet("APPTBKWINDOWS");
		MboSetRemote windows = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", getUserInfo());
		List<MboRemote> existing = new ArrayList<MboRemote>();
		Calendar day = Calendar.getInstance();
		day.setTime(start);
		for (; !day.getTime().after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
			for (int p = 0; patterns.getMbo(p) != null; p++) {
				MboRemote pattern = patterns.getMbo(p);
				if (pattern.getDate("EFFECTIVEEND") != null && pattern.getDate("EFFECTIVEEND").before(day.getTime()))
					continue;
				MboSetRemote same = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", getUserInfo());
				SqlFormat sqf = new SqlFormat("apptbookname = :1 and orgid = :2 and windowname = :3 and workdate = :4"
						+ " and ((COALESCE(:5, ' ') = ' ' and workzone is null) or workzone = :5)"); // the book's work zone's
				sqf.setObject(1, "APPTBKWINDOWAVAIL", "APPTBOOKNAME", book.getString("APPTBOOKNAME"));
				sqf.setObject(5, "APPTBKWINDOWAVAIL", "WORKZONE", book.getString("WORKZONE"));
				sqf.setObject(2, "APPTBKWINDOWAVAIL", "ORGID", book.getString("ORGID"));
				sqf.setObject(3, "APPTBKWINDOWAVAIL", "WINDOWNAME", pattern.getString("WINDOWNAME"));
				sqf.setDate(4, day.getTime());
				same.setWhere(sqf.format());
				if (!same.isEmpty()) {
					existing.add(same.getMbo(0));
					continue;
				}
				MboRemote window = windows.add();
				window.setValue("APPTBOOKNAME", book.getString("APPTBOOKNAME"), NOACCESSCHECK);
				window.setValue("ORGID", book.getString("ORGID"), NOACCESSCHECK);
				window.setValue("WORKZONE", book.getString("WORKZONE"), NOACCESSCHECK);
				window.setValue("WINDOWNAME", pattern.getString("WINDOWNAME"), NOACCESSCHECK);
				window.setValue("WORKDATE", day.getTime(), NOACCESSCHECK);
				window.setValue("STARTTIME", pattern.getDate("STARTTIME"), NOACCESSCHECK);
				window.setValue("ENDTIME", pattern.getDate("ENDTIME"), NOACCESSCHECK);
				window.setValue("DEFAULTAPPAVAIL", pattern.getInt("DEFAULTAPPAVAIL"), NOACCESSCHECK);
				window.setValue("APPTAVAIL", pattern.getInt("DEFAULTAPPAVAIL"), NOACCESSCHECK);
			}
		}
		windows.save();
		if (!existing.isEmpty())
			addWarning(new MXApplicationWarningException("apptbook", "WindowsPartiallyApplied",
					existing.toArray(new MboRemote[existing.size()])));
	}
}
