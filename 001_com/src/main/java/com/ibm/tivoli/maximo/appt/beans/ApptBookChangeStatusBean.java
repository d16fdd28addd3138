/*
 * Runs the standard status change on the list tab and then resets the results list; on any other
 * tab it only saves the current record.
 */
package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class ApptBookChangeStatusBean extends ChangeStatusBean {
	
	boolean hasErrorOnListTab = false;

	@Override
	public int execute() throws MXException, RemoteException {
		if (app.onListTab()) {
			super.execute();
			app.getResultsBean().reset();
		} else {
			save();
		}
		return EVENT_HANDLED;
	}
	
}
