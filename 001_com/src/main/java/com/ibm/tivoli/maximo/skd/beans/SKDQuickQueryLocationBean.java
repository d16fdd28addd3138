package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * This class is needed because skd uses relationship when doing the
 * actual query. In order to determine which relationship to use,
 * the usewith value and the projecttype need to be looked at, to determine
 * which relationship to use.
 */
public class SKDQuickQueryLocationBean extends SKDQuickQueryBean
{
  /**
   * This method will determine which relationship to use, based on
   * the project that the users is designating what to schedule, and 
   * also restricts the query to locations that are repair facilities.
   */
  protected void initialize() throws MXException, RemoteException 
  {
  //based on use with and the schedule type select the relationship
    if((!app.getAppBean().getMbo().getString("usewith").equals("SCHEDACM") &&  
      !app.getAppBean().getMbo().getString("usewith").equals("SCHEDMAX")) ||
      !MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("projecttype", app.getAppBean().getMbo().getString("projecttype")).equals("LOCSCHD"))
    {
        // Reached unless usewith is SCHEDACM or SCHEDMAX and the internal projecttype is LOCSCHD.
        // Those two give SKDLOCACTQUERY. With ASSETSCHD they give SKDASSETACTQUERY, and anything
        // else gives SKDLABORQUERY.
        if((!app.getAppBean().getMbo().getString("usewith").equals("SCHEDACM") &&  
               !app.getAppBean().getMbo().getString("usewith").equals("SCHEDMAX")) ||
               !MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("projecttype", app.getAppBean().getMbo().getString("projecttype")).equals("ASSETSCHD"))
        {
              super.setRelationship("SKDLABORQUERY");
        }
        else
        {
              super.setRelationship("SKDASSETACTQUERY");
        }
    }
    else
    {
      super.setRelationship("SKDLOCACTQUERY");
    }      
    super.initialize();
    // Set after the base initialization. The filter uses the yes value for the user's locale, so
    // it matches the displayed text.
    setQbe("isrepairfacility", MXFormat.getDisplayYesValue(clientSession.getLocale()));
  }

}
