package psdi.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.SessionContext;

/**
 * Dialog bean that changes asset status from the list tab, for the selected rows or for every
 * loaded row, then saves the application record.
 */
public class AssetChangeStatusBean extends DataBean
 {
   
   public int execute() throws MXException, RemoteException
   {
      SessionContext sc = sessionContext;
      
      if (this.app.onListTab())
      {
         // With this table state flag set, only the selected rows are used; otherwise every loaded
         // row is selected first.
         if (this.app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
         {
            if(this.app.getResultsBean().hasRecordsForAction()) {
            // In async mode no status is changed here; only the first results row is saved.
            if (this.getMbo().getBoolean("async"))
            {
               MboRemote remy = this.app.getResultsBean().getMbo(0);
               this.save(remy);  //save the current data for data integrity...
            }
            else
            {
               Vector selected = this.app.getResultsBean().getSelection();
   
               int i = 0;
               // Stays null when the selection is empty, and is then passed to save as null.
               StatefulMboRemote remy = null;
               // A record whose status change throws MXException is skipped with a warning, so the
               // remaining records still change.
               for(int x=0; x<selected.size(); x++)
               {
                  try
                  {
                     remy = (StatefulMboRemote)selected.elementAt(x);
                     remy.changeMaxStatus(this.getString("status"),null,"");
                     i++;
                  }
                  catch (MXException mxe)
                  {
                     //tell the user and continue with the next record
                     clientSession.addWarning(mxe);
                     continue;
                  }
               }
               //save the last one as this should do a save for the entire set
               save(remy);
               //no need to refresh, follow through on app save takes care of it
            }
            }
         }
         else
         {
            int i = 0;
   
            MboRemote remy = this.app.getResultsBean().getMbo(i);
            // getMbo returns null past the last loaded row, which ends the loop.
            while (remy!= null) {
               remy.select();
               remy = this.app.getResultsBean().getMbo(++i);
            }
            // Nothing is saved when the results list is empty.
            if (this.app.getResultsBean().getMbo(0) != null) {
               // only do this if records exist
               //get the e-signature
               if (app.getAppBean().getMboSet().getESigTransactionId() != null) {
                  // Copies the app set's e-signature transaction id to the results set so the save
                  // below carries it.
                  app.getResultsBean().getMboSet().setLastESigTransId(app.getAppBean().getMboSet().getESigTransactionId());
               }
               
               this.save(this.app.getResultsBean().getMbo(0));  //save the current data for data integrity...
            }
         }
      }
      
      // Runs in every case, including when not on the list tab.
      this.app.getAppBean().save();  //follow through on save on application
      
      return 1;
   }
   
   /**
    * On the list tab, the STATUS lookup comes from the owner's status list when there is an owner,
    * otherwise from the current results row; anything else gets the standard list.
    */
   public synchronized MboSetRemote getList(int nRow, String attribute) throws MXException, RemoteException
   {        
             /*
              * checking if the cursor is in list tab only for certain attribute then we generate special list. 
              * 1. checking if there is any owner for this mbo, if not use own logic to get statusset remote else use owner method.
              */
       if (this.app.onListTab() && attribute.equalsIgnoreCase("STATUS") )
       {
             // Casting requires any owner to be a StatefulMbo.
             StatefulMbo owner = (StatefulMbo) this.getMbo().getOwner();
             ResultsBean rb = this.app.getResultsBean();
             StatefulMboRemote mbo = (StatefulMboRemote)rb.getMbo();
             MboSetRemote newSet = null;
             if (owner != null)
             {
                    newSet = owner.getStatusList();
             }
             else
             {
                    newSet = mbo.getStatusList();
             }
             
             return newSet;
      }
             //we return the standard list if the cursor is in a different tab and the attribute is not status. 
             return super.getList(nRow,attribute);
     }        
}
