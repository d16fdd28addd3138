/*
 * Both buttons go through move, which shifts both window dates by the same step and commits.
 * TOGGLEVIEW flips the flag and commits too, so each change also publishes a non-default scenario
 * and rebuilds the model.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The crew assignment board's project: VIEWTYPE set shows one day at a time, cleared a week at a
 * time; the previous and next buttons move the shown window (STARTDATEACM to ENDDATEACM) back or on
 * by one day or one week.
 */
public class CASNProjectAppBean extends SKDProjectAppBean {

	/** Switches between the daily and the weekly board. */
	public int TOGGLEVIEW() throws MXException, RemoteException {
		MboRemote project = getMbo();
		project.setValue("VIEWTYPE", !project.getBoolean("VIEWTYPE"), 11L);
		return COMMIT();
	}

	public int PRE3WKS() throws MXException, RemoteException {
		return move(-1);
	}

	public int NEXT3WKS() throws MXException, RemoteException {
		return move(1);
	}

	private int move(int direction) throws MXException, RemoteException {
		MboRemote project = getMbo();
		// VIEWTYPE set gives a step of 1 day and cleared gives 7; direction -1 on a weekly board
		// gives -7.
		int days = direction * (project.getBoolean("VIEWTYPE") ? 1 : 7);
		for (String column : new String[] { "STARTDATEACM", "ENDDATEACM" }) {
			Date date = project.getDate(column);
			// A missing date is left empty rather than causing a failure.
			if (date == null)
				continue;
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DAY_OF_MONTH, days);
			project.setValue(column, c.getTime(), 11L);
		}
		return COMMIT();
	}
}
