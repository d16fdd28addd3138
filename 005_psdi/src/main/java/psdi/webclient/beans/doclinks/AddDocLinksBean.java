package psdi.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean for adding a doclink from an attachments grid; the grid bean is found through the datasrc
 * property of the control that created this bean.
 */
public class AddDocLinksBean extends RegisterDocBean
{	  
  // attachments databean
  DataBean attachments = null;

  public AddDocLinksBean() 
  {
    super();
  }

  
  /**
   * Override to retrieve the attachments (doclinks) parent set instead of
   * the regular MboSet from super class.
   * @return the attachments MboSetRemote
   * @throws MXException
   * @throws RemoteException
   */
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {    
    // Besides returning the set, this assigns the attachments and parent fields; insert relies on
    // attachments having been set here.
    ControlHandler handler = creatingEvent.getSourceControl();
    
    // get database name for attachments list to be posted to
    String dataSrc = handler.getProperty("datasrc");
    // Find reference to attachment DataBean
    attachments = app.getDataBean(dataSrc);
    parent = attachments.getParent();
    return attachments.getMboSet();
  }

  
  /**
   * In addition to the super logic, set the value of the attribute 
   * document to that of the document on the parent set containing
   * attachments.
   */
  public synchronized void insert() throws MXException, RemoteException
  {
    // The document is copied from the current DOCINFO row of the attachments' current row, so both
    // must exist at insert time.
    super.insert();
    
    // flag row as inserted from an attachments grid and not via new document
    
    setValue("ADDINFO","TRUE");
    
    // retrieve document Id
    setValue("document", attachments.getMboSet().getMbo().getMboSet("DOCINFO").getMbo().getString("document"));
  	
    
    // fire changed event to update datasheet and paint buttons
    dataChangedEvent(this);
  }
  
  /**
   * A dialog reference count is used and the bean is only reset and cleaned
   * up once the dialog reference count hits zero.
   */
  public synchronized void close()
  {
    // decrement dialog count
    if (dialogReferences > 0)
    {
      // Each open reference defers cleanup by one close. With a count of 2, the first two closes
      // only decrement and the third resets and cleans up.
      --dialogReferences;
      return;
    }
    resetDataBean();
    cleanup();
  }

  /*
   * Variation on the standard execute: the attachment is saved through the
   * app bean when there is one, otherwise through the bean's own save, and
   * the parent structure changed event is fired.
   */
  public int execute() throws MXException, RemoteException
  {
   
    // The super execute runs before the save; its result is returned only when the save succeeds.
    int retVal = super.execute();
    
    validate();  // clear the button-enabled condition
    
	// code for updating attachments
	try
	{
		if (app.getAppBean() != null)
		{
			AppBean APPbean = (AppBean)app.getAppBean();

			// add the attached item to the collection
			APPbean.saveattachment();
		}
		else
		{
		  // use set save to persist add/updates to the doc set
		  save();
		}
	}
	catch (MXException mxe)
	{
	  // invalid data will cause an ApplicationException
	  WebClientEvent currentEvent = sessionContext.getCurrentEvent();
	  Utility.showMessageBox(currentEvent, mxe);
	  // Unsaved changes are dropped and 1 is returned without refreshing the parent grid.
	  getMboSet().reset();  // revert changes
	  return 1;
	}
	
    // re-read the doclinkdesc table set into parent containing viewgrid
    if (parent != null)
    {
	  parent.fireStructureChangedEvent();  
    }
     
    return retVal;
  }
  
  /**
   * Override to ensure the non-committed add of new doc is reverted on a dialog cancel.
   */
  public int cancelDialog() throws MXException, RemoteException
  {
    // get a reference to the dataBeans parent
    DataBean parentBean = getParent();
    // The parent set is reset before this bean's own set.
    if (parentBean != null){
      parentBean.getMboSet().reset();
	}
    // unprocessed changes within the Mobset will be dropped from memory
    getMboSet().reset();
    return 1;
  }

  /**
   * Calls the super execute, bypassing this class's execute.
   * 
   */
  public int passSuperExecute() throws MXException, RemoteException
  {
    // Lets subclasses run the super execute without this class's save.
    int retVal = super.execute();
    return retVal;
  }
  
  /**
   * Calls the super cancelDialog, bypassing this class's cancelDialog.
   */
  public int passSuperCancelDialog() throws MXException, RemoteException
  {
    int retVal = super.cancelDialog();  
    return retVal;
  }
  

}
