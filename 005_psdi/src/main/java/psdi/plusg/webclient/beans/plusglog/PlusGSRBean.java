/*
 * Creates a service request through the dialog record's PLUSGCRSR relationship and copies that
 * record's asset and location onto it. It saves the request, relates it to the shift log that is
 * current in the app bean, and shows SRCreated with the ticket id. It then completes the dialog
 * and saves the app record.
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

public class PlusGSRBean extends DataBean{

	public void initialize() throws MXException, RemoteException
	{
		super.initialize();	
		// setFieldProperty adjusts the query set's fields once, at dialog start.
		PlusGQryAssetLocSetRemote locSet = (PlusGQryAssetLocSetRemote) getMboSet();
		locSet.setFieldProperty();	
		
	}
	
	public synchronized int execute() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		// If there is no current record, nothing is created and only the closing saves run.
		MboRemote rel = getMbo();
		
		if (rel != null)
		  {
			 MboSetRemote ticketSet = rel.getMboSet("PLUSGCRSR");
			 if (ticketSet != null)
		     {
		      MboRemote newTicket = ticketSet.getMbo();
		      if (newTicket != null)
		      {
		          PlusGTicketCommon ticketCommon = new PlusGTicketCommon();
		          ticketCommon.setAssetLocationValue(newTicket,rel);
		          // The ticket set is saved first, so the shift log links to a stored request.
		          ticketSet.save();		    	 
		    	   // Uses the app bean's current record, which must be a PlusGShiftLogRemote.
		    	   PlusGShiftLogRemote shiftLog = (PlusGShiftLogRemote)app.getAppBean().getMbo();
		          // The request is attached to the whole shift log, not to a single entry.
		          shiftLog.addRelatedRecords(newTicket);
		          
		          String[] parameters = new String[1];
		 	    parameters[0] = newTicket.getString("ticketid");
		 	    if (BidiUtils.isBidiEnabled()){
					parameters[0] = BidiUtils.buildAndPush(newTicket.getName(), "ticketid", parameters[0], newTicket.getUserInfo().getLangCode());   
				  }
		 	    save();	          
		           // SRCreated is shown on every successful path, with no flag check.
		           clientSession.showMessageBox(event, "plusglog", "SRCreated", parameters);
		       }
		     }
		  }
		  
		super.execute();
		app.getAppBean().save();
		return 1;
	}
	
}
