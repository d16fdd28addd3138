package psdi.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean for Add attachments in predefined doc dialog in application.
 * Extends AddDocLinksBean to provide different save mechanism.
 */
public class AddDocLinksDrBean extends AddDocLinksBean
{
  /**
   * Predefined-doc variant; save writes through the app bean's set unless the parent is another
   * table-bound bean.
   */
  public AddDocLinksDrBean()
  {
  }

  /*
   * Variation on the super execute: skips the AddDocLinksBean execute and
   * performs a direct Mbo set data save (which results in a database persist)
   * instead, then fires the parent structure changed event.
   */
  public int execute() throws MXException, RemoteException
  {	
  
    // Skips AddDocLinksBean's execute and its app bean saveattachment call.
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
	  WebClientEvent currentEvent = sessionContext.getCurrentEvent();
	  Utility.showMessageBox(currentEvent, mxe);
	  // getMboSetRemote reassigns attachments and parent before the reset.
	  getMboSetRemote().reset(); // revert changes
	  return 1;
	}
	
    // fire structure changed event to update attachments grid table set
    if (parent != null)
    {
	  parent.fireStructureChangedEvent();  
    }
    return retVal;
  }

  /*
   * Does not call the parent save; saves through the app bean's set unless
   * the parent is another bean bound to a table.
   */
  public void save() throws MXException
  {
    if (mboSetRemote == null)
	{
	  return;
	}

    try
    {
      // The app set is used when the parent is null, is the app bean, or is not bound to a table.
      // Only a table-bound parent other than the app bean keeps this bean's own set.
      boolean fromMainApp = true;
      // if doc dataBean parent was not the MainApp or other dataBean then commit from parent
      DataBean appbean = app.getAppBean();
      if ((parent != null) && (parent != appbean))
      {
    	  fromMainApp = false;
      }
      boolean parentBoundToTable = false;
      if ((parent != null) && (parent.boundToTable()))
      {
    	  parentBoundToTable = true;
      }
      if (fromMainApp || !parentBoundToTable){
	    mboSetRemote = app.getAppBean().getMboSet();
	  }

      if (mboSetRemote == null)
	  {
    	  return;
	  }
      // current mbo of the set
      MboRemote newMbo = mboSetRemote.getMbo();
      // The parent row is captured before saving and set back afterwards.
      if (newMbo != null)
	  {
		// get the current row in the parent
    	int row = (parent != null) ? parent.getCurrentRow() : -1;
    	
    	// check if Mbo is in a new "add" state
	    if (newMbo.toBeAdded())
	    {
	      // a NullPointerException here is ignored
	      try
	      {
		    // retrieve the unique id for the databean
	        long uniqueId = app.getAppBean().getUniqueIdValue();
	        
	        // save newly added record
	        mboSetRemote.save();
	        
	        // get saved Mbo
	        newMbo = app.getAppBean().getMboForUniqueId(uniqueId);
	       	        
	      }
	      catch (NullPointerException npe)
	      {
	    
	      }
        }
	
	    else
	    {  
	      // save updated record through the app bean
		  appbean.save();
	    }
  	    // Warnings are read from mboSetRemote even when the update went through the app bean's
  	    // save.
  	    clientSession.addMXWarnings(mboSetRemote.getWarnings());

	    // restore the parent current row
	    if (parent != null) getParent().setCurrentRow(row);
	    // move to the current row
	    if (fromMainApp){
	      // Only the app set is moved to this bean's row; otherwise newMbo stays the current or
	      // re-fetched mbo.
	      newMbo = mboSetRemote.moveTo(currentRow);
		}
	    // reload data bean with newly committed data
	    if (newMbo == null)
		{
		  // protect against delivery of a null mbo
	      currentRecordData = null;
	      // A row of -1 marks no current row after a save that yields no mbo.
	      currentRow = -1;
		}
	    else
	    {
	      // pick up new data
	      currentRecordData = newMbo.getMboData(app.getAppBean().getAttributes());
		}
	    fireStructureChangedEvent();
      }
    }
    catch (RemoteException rex)
    {
      handleRemoteException(rex);
    }
  }

  /*
   * Performs the cancel logic of the bean above AddDocLinksBean.
   */
  public int cancelDialog() throws MXException, RemoteException
  {
    super.passSuperCancelDialog();

    return 1;
  }
}
