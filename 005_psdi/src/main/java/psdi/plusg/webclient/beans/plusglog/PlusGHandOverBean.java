/*
 * Dialog bean that hands a shift log over to the next shift. initialize inserts a handover record
 * and positions on it, filtered by its shift log id. execute saves the record and requires every
 * row in the carry-over and review tables to have at least one revision. It then marks the
 * carry-over revisions, inactivates the shift log, copies the carry-over entries under the
 * handover record with reset flags, and saves. deleteall acts on the user's message-box answer: it
 * restores revised entries from their original carry-over values, then deletes the revisions and
 * the handover record.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGHandOverBean extends DataBean {

	public PlusGHandOverBean() {
	}

	public void initialize() throws MXException, RemoteException {
		super.initialize();
		this.insert();
		// The QBE uses the shift log id of the row just inserted and requires an exact match, and
		// moveTo(0) then selects the first match.
		setQbe("plusgshiftlogid", getString("plusgshiftlogid"));
		setQbeExactMatch(true);
		moveTo(0);
	}

	public synchronized int execute() throws MXException, RemoteException {
		// The handover record is saved before any checks, so a later noRevCreated error does not
		// undo that save.
		this.save();
		PlusGShiftLogRemote plusgshiftlog = (PlusGShiftLogRemote) getParent()
				.getMbo();
		MboSetRemote handoverSet = getMbo().getMboSet("PLUSGSHFTLOGENTRY");
		MboSetRemote targetMboSet = app.getDataBean("logentrycarryover")
				.getMboSet();
		// count is reused after the copy, where the first count rows of handoverSet are treated as
		// the copied carry-over entries.
		int count = targetMboSet.count();
		for (int i = 0; i < count; i++) {
			MboSetRemote revMboSet = targetMboSet.getMbo(i).getMboSet("PLUSGSHLGENTRYREV");
			// A carry-over entry without a revision stops execute with noRevCreated. At that point
			// its own revisions, and those of earlier entries, may already be marked carryover.
			if(revMboSet.count() == 0){
				throw new MXApplicationException("plusglog", "noRevCreated"); 
			}
			int j = revMboSet.count();
			for(int k = 0; k < j;k++){
				revMboSet.getMbo(k).setValue("carryover", true, 2L);
			}

		}
		MboSetRemote targetMboSet1 = app.getDataBean("logentryreview")
				.getMboSet();
		int j = targetMboSet1.count();
		for (int i = 0; i < j; i++) {
			MboSetRemote revMboSet = targetMboSet1.getMbo(i).getMboSet("PLUSGSHLGENTRYREV");
			// Review entries only need a revision to exist, and their revisions are not marked.
			if(revMboSet.count() == 0){
				throw new MXApplicationException("plusglog", "noRevCreated"); 
			}

		}
		MXServer mxServer = MXServer.getMXServer();		
		// The server date serves both as the status date and as the cut-off for clearing old
		// carry-over dates below.
		Date currDate = mxServer.getDate();
		
		// The shift log moves to INACTIVE with the server date and an empty memo before the
		// entries are copied.
		plusgshiftlog.changeMaxStatus("INACTIVE",currDate,"",2L);
	
		targetMboSet.copy(handoverSet);
		
		for (int i=0;i<count; i++){
				MboRemote hoMbo = handoverSet.getMbo(i);
				// Each copy gets this handover's shift number as recordkey, and its revcreated and
				// carryover flags are cleared so the next shift starts fresh.
				hoMbo.setValue("recordkey",this.getString("shiftnum"),2L);
				hoMbo.setValue("revcreated",false,2L);
				hoMbo.setValue("carryover",false,2L);
				Date date = hoMbo.getDate("carryoverdate");
				// Only a carry-over date earlier than the server date is cleared. For example,
				// with the server date on day 10, a date on day 9 is nulled and a date on day 11
				// is kept.
				if(date != null && currDate.after(date)) {
					hoMbo.setValueNull("carryoverdate");
				}
			
		}
		// The source entries are saved first, then the copies, then the dialog's standard execute
		// runs and the application bean is saved.
		targetMboSet.save();
		handoverSet.save();
		super.execute();
		app.getAppBean().save();
		return 1;
	}
	/**
	 * Handles the answer to a delete confirmation: return code 8 deletes, 16 returns without
	 * change, and any other code throws handoverCancel.
	 */
	public int deleteall() throws MXException, RemoteException {

		WebClientEvent event = clientSession.getCurrentEvent();		
		int rc = event.getMessageReturn();
		if (rc == 8){
	 		MboSetRemote revMboSet = getMbo().getMboSet("PLUSGSHFTLOGENTRYREVALL");

	 		int count = revMboSet.count();
	 		for(int i = 0; i < count;i++){
	 			MboRemote revMbo = revMboSet.getMbo(i);
	 			MboSetRemote entryMboSet = revMbo.getMboSet("PLUSGSHFTLOGENTRY");
	 			// Only the first log entry related to each revision is restored.
	 			MboRemote entryMbo = entryMboSet.getMbo(0);
	 			// An entry flagged carryover whose revision is not flagged has its flag cleared.
	 			// The CARRYOVER value is then set again from ORICARRYOVER two lines below.
	 			if(!revMbo.getBoolean("carryover")&& entryMbo.getBoolean("carryover")){
	 				entryMbo.setValue("carryover", false,2L);
	 			}
	 			// Carry-over date, flag and status come back from their ORI copies, and clearing
	 			// revcreated lets new revisions be created. Each entry set is saved on its own.
	 			entryMbo.setValue("CARRYOVERDATE",entryMbo.getDate("ORICARRYOVERDATE"),2L);
	 			entryMbo.setValue("CARRYOVER",entryMbo.getBoolean("ORICARRYOVER"),2L);
	 			entryMbo.setValue("CARRYOVERSTATUS",entryMbo.getString("ORICARRYOVERSTATUS"),2L);

	 			entryMbo.setValue("revcreated", false,2L);
	 			entryMboSet.save();
	 		}
	 		
	 		// The revisions are deleted only after every entry has been restored. The handover
	 		// record is deleted next, and the dialog is closed with a dialogclose event for the
	 		// current page.
	 		getMbo().getMboSet("PLUSGSHFTLGHDOVREV").deleteAll();
	 		
	 		getMbo().getMboSet("PLUSGSHFTLOGENTRYREVALL").deleteAll();
	 		
	 		getMbo().delete();
	 		getMboSet().save();
		 	WebClientEvent closePopupEvent = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
		 	WebClientRuntime.sendEvent(closePopupEvent);
		 	
	 		return 1;

		}else{
			if (rc == 16) {
				return 1;
			}else{
				throw new MXApplicationException("plusglog","handoverCancel");
			}
		}
	}
}
