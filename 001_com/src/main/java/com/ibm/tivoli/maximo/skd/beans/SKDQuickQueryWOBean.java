package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class is needed because skd uses relationship when doing the
 * actual query. In order to determine which relationship to use,
 * the usewith value and the projecttype need to be looked at, to determine
 * which relationship to use.
 */
public class SKDQuickQueryWOBean extends SKDQuickQueryBean
{
  /**
   * This method will determine which relationship to use, based on
   * the project that the users is designating what to schedule.
   */
  protected void initialize() throws MXException, RemoteException 
  {
  //based on use with and the schedule type select the relationship
	    if((!app.getAppBean().getMbo().getString("usewith").equals("SCHEDACM") &&  
	      !app.getAppBean().getMbo().getString("usewith").equals("SCHEDMAX")) ||
	      !MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("projecttype", app.getAppBean().getMbo().getString("projecttype")).equals("WORKSCHD"))
	    {
	        // Since && binds tighter than ||, this picks SKDASSETLOCQUERY only for SCHEDACM or
	        // SCHEDMAX with LOCSCHD or ASSETSCHD. Everything else gets SKDACTQUERY.
	        if((!app.getAppBean().getMbo().getString("usewith").equals("SCHEDACM") &&  
	               !app.getAppBean().getMbo().getString("usewith").equals("SCHEDMAX")) ||
	               !MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("projecttype", app.getAppBean().getMbo().getString("projecttype")).equals("LOCSCHD") &&
	               !MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("projecttype", app.getAppBean().getMbo().getString("projecttype")).equals("ASSETSCHD"))
	        {
	              super.setRelationship("SKDACTQUERY");
	        }
	        else
	        {
	              super.setRelationship("SKDASSETLOCQUERY");
	        }
	    }
	    else
	    {
	      // SCHEDACM or SCHEDMAX with WORKSCHD also uses SKDACTQUERY.
	      super.setRelationship("SKDACTQUERY");
	    }      
    super.initialize();
  }

}
