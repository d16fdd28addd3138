/*
 * Edits the per-day pattern of the shift held by the parent bean. Rows come from the shift's
 * setPatternDays, sized by its daysinpattern value. setworkweek writes the set back for the
 * event's row, execute validates breaks when licensed and then saves the parent, and
 * dialogrefreshcancel discards changes and closes the dialog.
 */
package psdi.webclient.beans.calendar;

import java.rmi.RemoteException;

import psdi.app.calendar.ShiftPatternDaySetRemote;
import psdi.app.calendar.ShiftRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ModifyShiftBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		ShiftPatternDaySetRemote remote = null;
		// With no parent bean the method returns null, so the dialog has no pattern rows.
		if (parent != null)
		{
			int daysInShift = parent.getMbo().getInt("daysinpattern");
			ShiftRemote sr = (ShiftRemote) parent.getMbo();
			remote = sr.setPatternDays(daysInShift);
		}		
		
		return (MboSetRemote)remote;
	}
	
	public int setworkweek() throws MXException, RemoteException {

	      	WebClientEvent event = sessionContext.getCurrentEvent();
			int row = getRowIndexFromEvent(event);

			ShiftRemote shiftR = (ShiftRemote) parent.getMbo();					
			shiftR.setPatternDays((ShiftPatternDaySetRemote)getMboSet(), row);

			save();
			refreshTable();
			return 1;
	}

	@Override
	public synchronized int execute() throws MXException, RemoteException {
		super.execute();

		//Validate shift breaks
		final WebClientRuntime runtime = WebClientRuntime.getWebClientRuntime();
		// Break validation runs only with the SHIFTBREAK license, while saving the parent happens
		// either way.
		if (runtime.hasLicenseAccess("SHIFTBREAK")) {
			final ShiftPatternDaySetRemote spSet = (ShiftPatternDaySetRemote) getMboSet();
			spSet.validateCalendarBreaks();
		}

		getParent().save();
		
		return 1;
	}	
	
	public synchronized int dialogrefreshcancel() throws MXException, RemoteException 
    {
		ShiftRemote shiftR = (ShiftRemote) parent.getMbo();
		if (shiftR != null)
		{			

			// Resetting the shift set discards unsaved edits before the refresh and cancel events
			// are queued.
			shiftR.getThisMboSet().reset();
            sessionContext.queueRefreshEvent();
            parent.refreshTable();
            clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), "", clientSession));

		}
		return 1;
    }	
	
}
