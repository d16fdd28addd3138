/*
 * Drives a date pattern dialog used to roll a rolling project. initialize rejects SKDPROJECT
 * owners whose rolling flag is off. The four pattern time fields are reset to today's midnight on
 * open, before each list and before execute. execute saves the pattern and then asks the parent
 * project to roll.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.DatePatternBean;

public class RLASNDatePatternBean extends DatePatternBean {
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		MboRemote mbo = getMbo().getOwner();
		// An owner of any other object type skips this check.
		if (mbo.getName().equalsIgnoreCase("SKDPROJECT") && !mbo.getBoolean("rolling")) {
			throw new MXApplicationException("scheduler", "rollingproject");
		}
		// Default the time
		setTime();
		fireDataChangedEvent();
	}

	// Default the times before the list is built
	@Override
	public synchronized MboSetRemote getList(String attribute) throws MXException, RemoteException {
		setTime();
		return super.getList(attribute);
	}

	private void setTime() throws MXException, RemoteException {
		MboRemote mbo = getMbo();
		// Takes the current local date and clears the time part, so 14:37:05.120 on a given day
		// becomes 00:00:00.000 that same day.
		GregorianCalendar c = new GregorianCalendar();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date date = c.getTime();
		// All four fields are written with flags 11L, the same value used elsewhere for internal
		// writes.
		mbo.setValue("daytime", date, 11L);
		mbo.setValue("weektime", date, 11L);
		mbo.setValue("monthdaytime", date, 11L);
		mbo.setValue("monthweektime", date, 11L);
	}

	@Override
	public int execute() throws MXException, RemoteException {
		// Set the time
		setTime();

		// Save it
		super.execute();

		// The roll happens only after super.execute has saved the pattern, so it works from the
		// saved pattern.
		SKDProjectRemote skdProject = (SKDProjectRemote) getParent().getMbo();
		// Ask the project to roll
		skdProject.roll();

		getParent().fireDataChangedEvent();

		return 1;
	}
}
