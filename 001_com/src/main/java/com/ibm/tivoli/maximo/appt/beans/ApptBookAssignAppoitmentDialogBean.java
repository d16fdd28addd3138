package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * 
 * Dialog bean for assigning a work order's assignments
 * from the appointment booking screen.
 *
 */
public class ApptBookAssignAppoitmentDialogBean extends DataBean {
	
	private long[] ids;
	
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		
		// Only the first APPTBKWINDOWAVAIL row is used; when there is none, nothing is copied and
		// only the base execute runs.
		MboRemote apptBookWindowAvail = getParent().getMbo()
				.getMboSet("APPTBKWINDOWAVAIL").getMbo(0);
		// If apptBookWindowAvail is not null, set the job plan and location
		// selected in appointments booking to the assignment.
		if (apptBookWindowAvail != null) {
			MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail
					.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
			// The booking the dialog was opened on, the parent's current row.
			MboRemote apptBookAssignment = apptBookAssignmentsSet
					.getMboForUniqueId(getParent().getMbo().getUniqueIDValue());

			// The job plan and location come from the parent record, and the assignment set is
			// saved before the parent's apptbookname is set again.
			apptBookAssignment.setValue(
					"jpnum",
					(String) getParent().getMbo().getString("jpnum"),
					11L);
			apptBookAssignment.setValue(
					"location",
					(String) getParent().getMbo().getString("location"),
					11L);
			apptBookAssignmentsSet.save();

			// Setting apptbookname again refreshes the parent record
			getParent().getMbo().setValue(
					"apptbookname",
					(String) getParent().getMbo().getString("apptbookname"),
					11L);
			
			// Refresh the appointment book viewer so that the new assignment is shown.
			MiniAppControl.pushClientEvent(clientSession,
					"apptbook_viewer_miniapp", "miniapp.apptbook.refresh",
					null);
		}

		return super.execute();
	}
	
	@Override
    public int addrow() throws MXException {
        int event = super.addrow();
        if (event != EVENT_HANDLED)
        {
            return event;
        }
        try
        {
        	// WONUM is stamped only on a new row that has an owner. A RemoteException is printed
        	// and the row is still reported as handled.
        	if(this.getMbo() != null && this.getMbo().getOwner() != null){
        		MboRemote assigmentMbo = this.getMbo();
        		String wonum = this.getParent().getMbo().getString("wonum");
        		assigmentMbo.setValue("WONUM", wonum, MboConstants.NOACCESSCHECK);
        	}
        	
            
        }
        catch (RemoteException remoteexception)
        {
           remoteexception.printStackTrace();
        }
       
        return EVENT_HANDLED;
    }
	
	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		
		MboSetRemote assignmentMboSet = null;
		
		String wonum = (String) this.getParent().getMbo()
				.getString("wonum");
		if (wonum != null && !wonum.isEmpty()) {

			MboSetRemote workOrderSet = MXServer.getMXServer().getMboSet(
					"WORKORDER",app.getDataBean().getMbo().getUserInfo());
			SqlFormat workOrderWhere = new SqlFormat("wonum=:1");
			workOrderWhere.setObject(1, "WORKORDER", "WONUM", wonum);
			workOrderSet.setWhere(workOrderWhere.format());
			workOrderSet.reset();
			assignmentMboSet = MXServer.getMXServer().getMboSet(
					"ASSIGNMENT", app.getDataBean().getMbo().getUserInfo());
			SqlFormat assignmentWhere = new SqlFormat(
					"wonum in (select wonum from workorder where parent = :1)");
			assignmentWhere.setObject(1, "WORKORDER", "WONUM", wonum);
			assignmentMboSet.setWhere(assignmentWhere.format());
			assignmentMboSet.reset();
			// The first matching work order becomes the owner, so rows added through addrow have
			// an owner and get the WONUM.
			assignmentMboSet.setOwner(workOrderSet.getMbo(0));

			// Remember the unique id of the owning work order
			ids = new long[1];
			ids[0] = workOrderSet.getMbo(0).getUniqueIDValue();
		}
		// Null when the parent has no work order number.
		return assignmentMboSet;
	}
	
	@Override
	public int cancelDialog() throws MXException, RemoteException{
				
		MboRemote apptBookWindowAvail = getParent().getMbo()
				.getMboSet("APPTBKWINDOWAVAIL").getMbo(0);
		// If apptBookWindowAvail is not null but cancel is clicked in the booking dialog,
		// remove the newly created Assignment.
		if(apptBookWindowAvail!=null){
			MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet(
					"APPTBOOKWINAVAILASSIGNMENTS");
			// The booking the dialog was opened on, as in execute, is deleted and saved.
			MboRemote apptBookAssignment = apptBookAssignmentsSet.getMboForUniqueId(getParent().getMbo().getUniqueIDValue());
			apptBookAssignment.delete();
			apptBookAssignmentsSet.save();
		}
		
		// The dialog is closed and a refresh is queued whether or not a row was deleted.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",
				sessionContext.getCurrentPageId(), null, sessionContext));
		
		sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}
	
	public int complete() throws MXException, RemoteException {
		// Completion does nothing here.
		return EVENT_HANDLED;
	}

}
