/*
 * Creates an incident or defect ticket from the dialog's current record through the PLUSGCRINC
 * relationship. Asset and location values are copied from that record before the ticket set is
 * saved. The ticket is attached to the shift log record that is current in the app bean, not to a
 * single log entry. The user then sees a message with the ticket id, and the dialog and the app
 * are saved.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.plusg.app.plusglog.virtual.PlusGQryAssetLocSetRemote;
import psdi.plusg.app.ticket.PlusGTicketCommon;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGIncidentBean extends DataBean{

	public void initialize() throws MXException, RemoteException
	{
		super.initialize();	
		// The dialog's set must be an asset and location query set. setFieldProperty is called on
		// it before any rows are used.
		PlusGQryAssetLocSetRemote locSet = (PlusGQryAssetLocSetRemote) getMboSet();
		locSet.setFieldProperty();	
		
	}
	
	public synchronized int execute() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		// If there is no current record, the whole ticket step is skipped and only the saves at
		// the end run.
		MboRemote rel = getMbo();
		
		if (rel != null)
		  {
			 MboSetRemote ticketSet = rel.getMboSet("PLUSGCRINC");
			 
			 if (ticketSet != null)
		     {
		      MboRemote newTicket = ticketSet.getMbo();
		      if (newTicket != null)
		      {
		          PlusGTicketCommon ticketCommon = new PlusGTicketCommon(); 
		          ticketCommon.setAssetLocationValue(newTicket,rel);
		          // The ticket set is saved before addRelatedRecords, so the shift log links to a
		          // ticket that is already stored.
		          ticketSet.save();		    	 
		    	  // Uses the app bean's current record, which must be a PlusGShiftLogRemote, or the cast throws.
		    	  PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)app.getAppBean().getMbo();
		          shiftLog.addRelatedRecords(newTicket);
		          		          
		          
		          String[] parameters = new String[1];
		 	    // The ticket id becomes the only substitution parameter of the message that
		 	    // follows.
		 	    parameters[0] = newTicket.getString("ticketid");
		 	    if (BidiUtils.isBidiEnabled()){
					parameters[0] = BidiUtils.buildAndPush(newTicket.getName(), "ticketid", parameters[0], newTicket.getUserInfo().getLangCode());   
				  }
		 	    // The dialog is saved before the message is shown, so the message reports a ticket
		 	    // that has already been stored.
		 	    save();	          
		          
		    	// When plusgisdefect is true the user sees DefectCreated; otherwise
		    	// IncidentCreated.
		    	if (newTicket.getBoolean("plusgisdefect")) {
		            clientSession.showMessageBox(event, "plusglog", "DefectCreated", parameters);
		          } else {
		            clientSession.showMessageBox(event, "plusglog", "IncidentCreated", parameters);
		          }
		       }
		     }
		  }
		super.execute();
		// The app bean is saved last, after the dialog has finished.
		app.getAppBean().save();
		return 1;
	}

}
