/*
 * Backs a dialog that creates a service request from a shift log entry. The request comes from the
 * current record's PLUSGCRSR relationship and receives its asset and location. It is saved, then
 * related to the selected entry in the logentry bean. The user always sees SRCreated with the new
 * ticket id, after which the dialog and the app are saved.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusglog.virtual.PlusGQryAssetLocSetRemote;
import psdi.plusg.app.ticket.PlusGTicketCommon;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGSR4LogEntryBean extends DataBean {
	
	public void initialize() throws MXException, RemoteException {
		super.initialize();
		// The dialog's set must be an asset and location query set, or this cast throws.
		PlusGQryAssetLocSetRemote locSet = (PlusGQryAssetLocSetRemote) getMboSet();
		locSet.setFieldProperty();	
	}

	public synchronized int execute() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		
		MboRemote rel = getMbo();		
		 if (rel != null) {
		  // PLUSGCRSR supplies the service request. When the set or its current record is null,
		  // only the final saves run.
		  MboSetRemote ticketSet = rel.getMboSet("PLUSGCRSR");
		  if (ticketSet != null) {
		      MboRemote newTicket = ticketSet.getMbo();
		      if (newTicket != null) {
		          
		    	  PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		          ticketCommon.setAssetLocationValue(newTicket,rel);
		          // The request is saved before it is linked, so the entry points to a stored
		          // ticket.
		          ticketSet.save();			    	 
		          
		         
		          PlusGLogEntryBean logentrybean = (PlusGLogEntryBean)app.getDataBean("logentry");
		         // If nothing is selected in the logentry table, the request is saved but not
		         // linked.
		         logentrybean.addRelatedRecs4Ticket(newTicket);
		          
		          String[] parameters = new String[1];
		 	    parameters[0] = newTicket.getString("ticketid");
		 	    if (BidiUtils.isBidiEnabled()){
					parameters[0] = BidiUtils.buildAndPush(newTicket.getName(), "ticketid", parameters[0], newTicket.getUserInfo().getLangCode());   
				  }
		 	    save();	          
		          
		          // Unlike the incident and investigation dialogs, this one shows its message with
		          // no flag check.
		          clientSession.showMessageBox(event, "plusglog", "SRCreated", parameters);
		       }
		     }
		  }
		  
		// The saves at the end run whether or not a request was created.
		super.execute();
		app.getAppBean().save();
		return 1;
	}

}
