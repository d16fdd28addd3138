package psdi.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.app.doclink.DocinfoSetRemote;
import psdi.app.doclink.DoclinksSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Multiselect dialog that links selected library documents to the attachments bean named by the
 * creating control's datasrc.
 */
public class AddFromLibraryBean extends MultiselectDataBean
{
   public AddFromLibraryBean()
   {      
   }


   public void setApp(String appName) throws RemoteException
   {
      // The given app name is ignored and null is always passed up.
      super.setApp(null);
   }

   protected void initialize() throws MXException, RemoteException
   {
      super.initialize();
      
     	ControlHandler handler = creatingEvent.getSourceControl();
        // get database name for attachments list to be posted to
        String dataSrc = handler.getProperty("datasrc");
        // Find reference to attachment DataBean
        DataBean attachments = app.getDataBean(dataSrc);

      if(getMboSetRemote().getOwner() != null)
      {
        attachments.getMboSet().getOwner().getMboSet("DOCLINKS");
      }

      MboSetRemote docinfoset = attachments.getMboSet();
      // The add access check on the attachments set runs at initialize, before any document is
      // selected.
      docinfoset.checkMethodAccess("add");
   }


   /**
    * docs must be a DocinfoSetRemote, and the attachments set must be a DoclinksSetRemote, for the
    * casts below.
    */
   public int execute(MboSetRemote docs) throws MXException, RemoteException
   {
     	ControlHandler handler = creatingEvent.getSourceControl();
    	   // get database name for attachments list to be posted to
    	   String dataSrc = handler.getProperty("datasrc");
    	   // Find reference to attachment DataBean
    	   DataBean attachments = app.getDataBean(dataSrc);
    	   // Stays 1 when no attachments bean is found, and then nothing is added.
    	   int ret = 1;
      // add doclinks for selected docs to doclinks m/s      
      DataBean selectedFolder = Utility.getDataBean(sessionContext, "appfolders");

      if (attachments != null)
      {
   	    String doctype = null;
   	    // The doctype is passed as null when there is no appfolders bean.
   	    if (selectedFolder != null)
        {
	       doctype = selectedFolder.getString("doctype");
        }
        
        MboSetRemote docLinksSet = attachments.getMboSet();
        ((DoclinksSetRemote)docLinksSet).addDoclinksForSelectedDocinfo((DocinfoSetRemote)docs,
           app.getId(), doctype);
    	  // The attachments bean's execute runs before the save; its result is returned only if
    	  // the save succeeds.
    	  ret = attachments.execute();
          // code for updating attachments
    		try
    		{
    			if (app.getAppBean() != null)
    			{
    				AppBean APPbean = (AppBean)app.getAppBean();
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
    		  // Resetting the doclinks set drops the links just added; 1 is returned.
    		  docLinksSet.reset();
    		  return 1;
    		}
      }
      return ret;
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
       // A count of 2 needs three closes before the reset runs.
       --dialogReferences;
       return;
     }
     resetDataBean();
     cleanup();
   }

}
