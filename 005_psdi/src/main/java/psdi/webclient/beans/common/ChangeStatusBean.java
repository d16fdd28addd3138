/*
 * Runs the change-status dialog for stateful records, either on the current record or on the rows
 * of the application's list tab. initialize copies the target status option from the app bean onto
 * the record when the record has none. execute saves the status change, and on the list tab it
 * first selects every result row. cancelDialog clears that option again and discards unsaved
 * changes. When execute fails on the list tab it sets hasErrorOnListTab, and a later cancelDialog
 * reads that flag to reset the results set.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;

public class ChangeStatusBean extends DataBean {
   /** A flag to indicate that an error occurred while
       changing status from the list tab of the current page. */
   boolean hasErrorOnListTab = false;

   protected void initialize() throws MXException, RemoteException {
      try {
         // Both casts throw ClassCastException for a non-stateful app bean or record, which skips
         // the copy; super.initialize still runs in that case.
         StatefulAppBean appBeanCurrent = (StatefulAppBean)this.app.getAppBean();
         StatefulMbo mboStateful = (StatefulMbo)appBeanCurrent.getMbo();
         // The copy only happens when the record has no target option of its own, so a value
         // already on the record wins. cancelDialog sets it back to null so that the next
         // initialize copies again.
         if ((appBeanCurrent.targetStatusOption != null) && (mboStateful != null) && (mboStateful.getTargetStatusOption() == null)) {
            mboStateful.setTargetStatusOption(appBeanCurrent.targetStatusOption);
            mboStateful.setStatusChangeButtonSigoption(appBeanCurrent.statusChangeButtonSigoption);
         }
         // Each new dialog session starts with no recorded list-tab error.
         this.hasErrorOnListTab = false;
      } catch (ClassCastException ex) {
         //not a stateful application, do nothing
      }
      super.initialize();
   }

   public int execute() throws MXException, RemoteException {
      this.hasErrorOnListTab = false;
      MboRemote updatedMbo = null;
      int position = 0;
      try {
         if(app.onListTab()) {
            // With this table-state flag set, only the first record goes to save, and only when
            // hasRecordsForAction reports records to act on.
            if(app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
            {
               if(app.getResultsBean().hasRecordsForAction())
               {
                  updatedMbo = app.getResultsBean().getMbo(0);
                  save(updatedMbo);
               }
            } else {
               // Selects result rows from position 0 until getMbo returns null; with three rows,
               // positions 0 to 2 are selected, getMbo(3) ends the loop, and save gets row 0.
               updatedMbo = app.getResultsBean().getMbo(position);
               while (updatedMbo != null) {
                  updatedMbo.select();
                  position++;
                  updatedMbo = app.getResultsBean().getMbo(position);
               }
               if (app.getResultsBean().getMbo(0) != null) {
                  save(app.getResultsBean().getMbo(0));
               }
            }
         } else {
            save();
         }
         // Returns 1 on success; a failure rethrows the MXException below.
         return 1;
      } catch (MXException mxe) {
         // On the list tab the results are reset later by cancelDialog. Elsewhere the owner set is
         // reset now, except for yes/no/cancel prompts or when the page id is "status".
         if(app.onListTab()) {
            this.hasErrorOnListTab = true;
         } else if (!(mxe instanceof MXApplicationYesNoCancelException) && !app.getCurrentPageId().equalsIgnoreCase("status")) {
            getMbo().getOwner().getThisMboSet().reset();
         }
         this.fireDataChangedEvent();
         throw mxe;
      }
   }

   @Override
public synchronized MboSetRemote getList(int nRow, String attribute) throws MXException, RemoteException {
      // For STATUS on the list tab, the list comes from the dialog record's owner, or from the
      // current results record when the owner is null.
      if(app.onListTab() && attribute.equalsIgnoreCase("STATUS")) {
    	  StatefulMbo sectionchooserMbo = (StatefulMbo)getMbo().getOwner();
    	  ResultsBean checkResultsBean = app.getResultsBean();
    	  StatefulMboRemote currentMbo = (StatefulMboRemote)checkResultsBean.getMbo();
    	  return sectionchooserMbo != null ?  sectionchooserMbo.getStatusList() : (((currentMbo.getStatusList())));
      }
      return super.getList(nRow, attribute);
   }

   /**
    * If the operation is cancelled then reset the MboSet so that
    * any unsaved data is removed
    */
   public int cancelDialog() throws MXException, RemoteException {
      MboRemote mboOwner = null;
      if(getMbo() != null)
    	  mboOwner = getMbo().getOwner();
      if(mboOwner instanceof StatefulMbo) {
    	  if(app.onListTab()) {
    		  StatefulMbo sectionchooserMbo = (StatefulMbo)getMbo().getOwner();
        	  ResultsBean checkResultsBean = app.getResultsBean();
        	  StatefulMboRemote currentMbo = (StatefulMboRemote)checkResultsBean.getMbo();
        	  // Clearing the target option lets the next initialize copy the app bean's option
        	  // again.
        	  if(sectionchooserMbo != null)
        		  sectionchooserMbo.setTargetStatusOption(null);
        	  else
        		  ((StatefulMbo)currentMbo).setTargetStatusOption(null);
	          // The results set is reset only if execute failed on the list tab.
	          if(this.hasErrorOnListTab) {
	             app.getResultsBean().reset();
	          }
    	  } else if(getMbo() != null){
    		  ((StatefulMbo)(StatefulMbo)getMbo().getOwner()).setTargetStatusOption(null);
    		  // Warnings are fetched from the owner set before the reset discards its unsaved
    		  // changes.
    		  getMbo().getOwner().getThisMboSet().getWarnings();
    		  getMbo().getOwner().getThisMboSet().reset();
    	  }    	  
      } else //Not StatefulMbo 
      {
    	  if (app.onListTab()) {
	          if(this.hasErrorOnListTab) {
	             app.getResultsBean().reset();
	          }
    	  } else if(getMbo() != null) {
    		  getMbo().getOwner().getThisMboSet().getWarnings();
    		  getMbo().getOwner().getThisMboSet().reset();
	      }
      }

      // Both refresh events fire on every path, and the method always returns 1.
      this.fireDataChangedEvent();
      app.getAppBean().fireStructureChangedEvent();
      return 1;
   }
}
