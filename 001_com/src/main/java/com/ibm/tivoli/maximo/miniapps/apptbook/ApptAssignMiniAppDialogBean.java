/*
 * Dialog variant of the appointment book mini-app that gets its appointment book from the
 * goToGraphicalApptBook data bean rather than from the application bean. It offers only the action
 * that creates a work order with an appointment window. The model loader and field lookups both
 * fall back when that bean has no appointment book.
 */
package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.tivoli.maximo.appt.model.ApptActionInfo;
import com.ibm.tivoli.maximo.appt.model.ModelLoader;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ApptBookWorkOrderBean;

public class ApptAssignMiniAppDialogBean extends ApptBookMiniAppBean {
    
    /**
     * Public name of the message group used by appointment book messages.
     */
    public static final String APPTBOOK_MSG_GROUP = "apptbook";
    
    
    /**
     * Unlike the main assign bean, no actions depend on table selections here, so the map always
     * holds exactly one entry.
     */
    public HashMap<String, ApptActionInfo> getApptActions() {
        HashMap<String, ApptActionInfo> apptActions = new HashMap<>();
        ApptActionInfo createWorkOrderWithApptWindow = new ApptActionInfo();
        apptActions.put("CREATEWOWITHAPPTWIN", createWorkOrderWithApptWindow);
        createWorkOrderWithApptWindow.setActionName("CREATEWOWITHAPPTWIN");
        createWorkOrderWithApptWindow.setDialogName("CREATEWOWITHAPPTWIN");
        createWorkOrderWithApptWindow.setObjectName("APPTBOOK");
        createWorkOrderWithApptWindow.setTitle(label("CREATEWOWITHAPPTWIN"));
        return apptActions;
    }
    
    /**
     * Binds an ApptBookModelLoader to the appointment book of goToGraphicalApptBook. It uses the
     * inherited loader when there is no book, and returns null if a remote or MX exception occurs.
     */
    public ModelLoader getModelLoader() {
        ModelLoader loader = null;
        try {
            ApptBookWorkOrderBean apptBookWorkOrderBean = (ApptBookWorkOrderBean)app.getDataBean("goToGraphicalApptBook");
            MboRemote apptbook = apptBookWorkOrderBean.getApptBook();
            if (apptbook != null) {
                loader = new ApptBookModelLoader(apptbook);
            } else {
                loader = super.getModelLoader();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }  catch (MXException e) {
            e.printStackTrace();
         }
        
        return loader;
    }
    
  /**
   * Reads the field from the same appointment book. It gives an empty string when there is none
   * and null after any exception.
   */
  @Override
  protected String getAppMboString(String field) {
      
      try {
          ApptBookWorkOrderBean apptBookWorkOrderBean = (ApptBookWorkOrderBean)app.getDataBean("goToGraphicalApptBook");
          MboRemote appmbo = apptBookWorkOrderBean.getApptBook();
          String fieldValue = "";
          if (appmbo != null) {
              fieldValue = appmbo.getString(field);
          }
          return fieldValue;
      }
      catch (Exception e) {
          e.printStackTrace();
      }
      return null;
   } 
}
