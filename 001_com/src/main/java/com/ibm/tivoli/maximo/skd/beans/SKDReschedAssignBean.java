/*
 * Dialog bean that reschedules, in bulk, the work orders whose unique ids arrive in the
 * "selection" request parameter. The initialize method parses the ids, and execute calls
 * bulkReschedule on each work order and saves it on its own, collecting errors as warnings before
 * refreshing the project bean.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDReschedAssignBean extends DataBean
{
  String selection = "";
  String [] selectedRecords = null;
  MboRemote mbo;
  protected void initialize() throws MXException, RemoteException
  {
    super.initialize();
    UserInfo ui = app.getAppBean().getMbo().getUserInfo();
    long uniqueId = clientSession.getCurrentEvent().getUniqueId();
    mbo =(WORemote) MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
    selection = clientSession.getRequestParameter("selection");
    // Drops the first and last characters and splits on commas. For example, "[12, 34]" becomes
    // the ids "12" and " 34", and the second is trimmed when it is parsed.
    selection = selection.substring(1,selection.length()-1);
    selectedRecords = selection.split(",");
  }
  public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException 
  {
      
      String eSig = option.toUpperCase();
      
      // Anything after the first underscore is used as the signature key. For example,
      // "list_approve" becomes "APPROVE".
      if (eSig.indexOf("LIST_") > -1) 
      {
          eSig = eSig.substring(option.indexOf("_") + 1, option.length());
      }        
      
      ((SKDProjectAppBean)app.getAppBean()).checkESigAccess(eSig, mbo);
  }
  
    public int execute() throws MXException, RemoteException
    {
          boolean resched = getMbo(0).getBoolean("resched");
          Date reschedDate = getMbo(0).getDate("rescheddate");
          WORemote woMbo = null;
        
          // Rescheduling requires a date. A missing date stops the whole batch before any work
          // order is touched.
          if(resched && reschedDate == null) {
            throw new MXApplicationException("workorder", "NoRescheduleDate");
          }
          WOSetRemote woSet = (WOSetRemote)MXServer.getMXServer().getMboSet("WORKORDER",getMbo().getUserInfo());

          for (int i = 0; i < selectedRecords.length; i++)
          {
              try
              {
            	  long id = Long.parseLong(selectedRecords[i].trim());
            	  //get the MBO by unique id
                  woMbo = (WORemote)woSet.getMboForUniqueId(id); 
                  
                  ((WO)woMbo).bulkReschedule(resched, reschedDate);
                  // Each work order's set is saved separately, so work orders before a failing one
                  // stay saved.
                  woMbo.getThisMboSet().save();
              }
              catch (MXApplicationYesNoCancelException YesNoCancel)
      	      {
      	           // A yes/no/cancel prompt is rethrown so that the user can answer it; the
      	           // remaining records are not processed.
      	           throw YesNoCancel;
      	      }
              catch (MXException e)
      	      {
                  // Other errors are kept as warnings and the loop goes on to the next id.
                  app.getAppBean().getMboSet().addWarning(e);
              }
          }
          
          // Only the warnings on the last processed work order's set are passed to the session.
          clientSession.addMXWarnings(woMbo.getThisMboSet().getWarnings());
          clientSession.handleMXWarnings(false);
          ((SKDProjectAppBean) app.getAppBean()).REFRESH();
          return 1;
    }
}
