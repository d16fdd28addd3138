/*
 * Data bean for the entries table of a shift log. It adds rows stamped with the parent log's shift
 * number and object name. It also passes ticket and work order actions on to the entry that is
 * currently selected. Each helper acts only when a current row exists and is otherwise silent.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogEntryRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGLogEntryBean extends DataBean
{
	/**
	 * New rows are refused while the app record is still unsaved, because the entry would take its
	 * key from a log that is not yet stored.
	 */
	public int addrow()
	  throws MXException
	{
	    try
	    {
	      MboRemote mbo = app.getAppBean().getMbo();
	    
	      if (mbo != null) {
	        if (mbo.toBeAdded()) {
	          // The mustSave error stops the method before any row is added.
	          throw new MXApplicationException("plusgsystem", "mustSave");
	        }
	      }
	      super.addrow();
	      // After super.addrow the current Mbo is the row that was just inserted.
	      MboRemote logentrybean = getMbo();
	      if (mbo != null)
	    	  {
	    	  // The entry's recordkey and class point back to the parent log, using its shiftnum
	    	  // and its object name.
	    	  logentrybean.setValue("recordkey", mbo.getString("shiftnum"), 11L);
	    	  logentrybean.setValue("class", mbo.getName(), 11L);	  
	      		}
	      	refreshTable() ;    
	    }
	    catch (RemoteException re)
	    {
	      // A RemoteException is rethrown as a system message, because addrow may throw only
	      // MXException.
	      throw new MXApplicationException("system", "remoteexception");
	    }
	    // Returns 1 once the row is added and the table refreshed.
	    return 1;
  
};

	public void createTicket4Entry(MboRemote ticket, String problemType)
		    throws MXException, RemoteException
		  {
		    if (this != null)
		    {
		      // getCurrentRow is negative when no row is selected. In that case the ticket is not
		      // created and no error is raised.
		      int daCurR = getCurrentRow();
		      if (daCurR >= 0)
		      {
		        PlusGShiftLogEntryRemote entry =
		          (PlusGShiftLogEntryRemote)getMbo(daCurR);
		        if (entry != null) {
		          // The entry builds the ticket itself, and problemType is passed through
		          // unchanged.
		          entry.createTicket4Entry(ticket, problemType);
		        }
		      }
		    }
		  }

		  
		  public void createWO4Entry(MboRemote workOrder)
		    throws MXException, RemoteException
		  {
		    if (this != null)
		    {
		      // Only the selected row receives the work order. With no selection the call does
		      // nothing.
		      int daCurR = getCurrentRow();
		      if (daCurR >= 0)
		      {
		        PlusGShiftLogEntryRemote entry =
		          (PlusGShiftLogEntryRemote)getMbo(daCurR);
		        if (entry != null) {
		          entry.createWO4Entry(workOrder);
		        }
		      }
		    }
		  }

		  public void addRelatedRecs4WO(MboRemote workOrder)
		    throws MXException, RemoteException
		  {
		    if (this != null)
		    {
		      // The work order is related to the selected entry only, not to every entry of the
		      // log.
		      int daCurR = getCurrentRow();
		      if (daCurR >= 0)
		      {
		        PlusGShiftLogEntryRemote entry =
		          (PlusGShiftLogEntryRemote)getMbo(daCurR);
		        if (entry != null) {
		          entry.addRelatedRecs4WO(workOrder);
		        }
		      }
		    }
		  }
		  

		 public void addRelatedRecs4Ticket(MboRemote newTicket) throws MXException, RemoteException {
		    if (this != null) {
		      // The create-ticket dialogs call this after saving a ticket, so the link goes to
		      // whichever entry is selected at that moment.
		      int daCurR = getCurrentRow();
		      if (daCurR >= 0) {
		        PlusGShiftLogEntryRemote entry = (PlusGShiftLogEntryRemote)getMbo(daCurR);
		        if (entry != null) {
		          entry.addRelatedRecs4Ticket(newTicket);
		        }
		      }
		    }
		  }	
		    
		

 
}
