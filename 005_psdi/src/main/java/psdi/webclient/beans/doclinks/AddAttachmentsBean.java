package psdi.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Attachment dialog bean whose execute and cancelDialog skip the AddDocLinksBean versions, and
 * whose save writes through the set of the CREATECOMM data bean.
 */
public class AddAttachmentsBean extends AddDocLinksBean
{
  public AddAttachmentsBean()
  {
  }

  /*
   * In addition to the super logic, set the doctype field to the first
   * doctype in the list.
   */
  public synchronized void insert() throws MXException, RemoteException
  {
    super.insert();
    MboSetRemote list = null;
    MboRemote mbo = null;
    // The assignments inside the condition stop at the first null, so an empty doctype list leaves
    // doctype as the super insert set it.
    if ((list = getList("doctype")) != null && (mbo = list.getMbo(0)) != null)
    {
      setValue("doctype", mbo.getString("doctype"));
    }
  }

  /*
   * Variation on the super execute: skips the AddDocLinksBean execute and
   * performs a direct Mbo set data save (which results in a database persist)
   * instead, then fires the parent structure changed event.
   */
  public int execute() throws MXException, RemoteException
  {
	 
    // This runs the execute of the class above AddDocLinksBean, so the app bean's saveattachment
    // path is never taken here.
    int retVal = super.passSuperExecute();
    
    validate();  // clear the button-enabled condition
    
    // code for updating attachments
	try
	{
	  // use set save to persist add/updates to the doc set
		
	  save();
	}
	catch (MXException mxe)
	{
	  // invalid data will cause an ApplicationException
	  clientSession.showMessageBox(clientSession.getCurrentEvent(), mxe);
	  // getMboSetRemote re-reads datasrc and reassigns parent before the reset. The early return
	  // skips the parent refresh.
	  getMboSetRemote().reset(); // revert changes
	  return 1;
	}
	
	
	
	
    // re-read the doclinkdesc table set into parent containing viewgrid
    if (parent != null)
    {
	  parent.fireStructureChangedEvent();  
    }
    return retVal;
  }

  /*
   * Does not call the parent save; saves the set of the CREATECOMM data bean
   * instead.
   */
  public void save() throws MXException
  {
    // The field is overwritten below with the CREATECOMM set, so after the first save this bean's
    // set field refers to that set.
    if (mboSetRemote == null)
	{
	  return;
	}
    
    try
    {
    	
      // check we have a databean with a MboSet
      if (app.getDataBean("CREATECOMM") == null)
      {
    	  return;
    	
  	  }
      
      // set current mbo set 
      mboSetRemote = app.getDataBean("CREATECOMM").getMboSet();
      if (mboSetRemote == null)
	  {
    	  return;
	  }
      // current mbo of the set
      MboRemote newMbo = mboSetRemote.getMbo();
      // Nothing is saved and no event fires when the set has no current mbo. For a new mbo, the
      // unique id and TEMPLATEID are read before the save so the saved mbo can be found again by
      // id and given the same TEMPLATEID.
      if (newMbo != null)
	  {
		
    	// check if Mbo is in a new "add" state
	    if (newMbo.toBeAdded())
	    {
	      // a NullPointerException here is ignored
	      try
	      {
		    // retrieve the unique id for the databean
	        long uniqueId = app.getDataBean("CREATECOMM").getUniqueIdValue();
	        
	        // retrieve the TemplateId which may have been changed on the datasheet
	        String templateId =  newMbo.getString("TEMPLATEID");
	        
	        // save newly added record
	        mboSetRemote.save();
	        clientSession.addMXWarnings(mboSetRemote.getWarnings());
	        
	        // get saved Mbo
	        newMbo = app.getDataBean("CREATECOMM").getMboForUniqueId(uniqueId);
	        
            // re-stamp TEMPLATEID value on the saved mbo (no validation, no action)
	        newMbo.setValue("TEMPLATEID", templateId, 9L);
	       	        
	      }
	      catch (NullPointerException npe)
	      {
	    
	      }
        }
	
	    else
	    {  
	      // save updated record
		  mboSetRemote.save();
		  // currentRow is this bean's row index, applied to the CREATECOMM set.
		  clientSession.addMXWarnings(mboSetRemote.getWarnings());

		  // move to the current row
		  newMbo = mboSetRemote.moveTo(currentRow);
		}
		
		// reload data bean with newly committed data
	    if (newMbo == null)
		{
		  // protect against delivery of a null mbo
	      currentRecordData = null;
	      // Reached when the saved mbo is not found by unique id, since the null setValue is
	      // caught above, or when moveTo finds no row. A row of -1 means no current row.
	      currentRow = -1;
		}
	    else
	    {
	      // pick up new data
	      currentRecordData = newMbo.getMboData(app.getDataBean("CREATECOMM").getAttributes());
		}
	    fireStructureChangedEvent();
      }
    }	    
    catch (RemoteException rex)
    {
      // RemoteException is handled here, so execute's catch only ever sees MXException.
      handleRemoteException(rex);
    }
  }

  /*
   * Performs the cancel logic of the bean above AddDocLinksBean.
   */
  public int cancelDialog() throws MXException, RemoteException
  {
    // The super result is ignored; the dialog always returns 1.
    super.passSuperCancelDialog();

    return 1;
  }

}
