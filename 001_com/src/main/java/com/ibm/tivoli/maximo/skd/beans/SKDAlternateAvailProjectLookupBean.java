/*
 * Looks up projects for the alternate availability application, showing only those whose usewith
 * is SCHEDACM or SCHEDMAX. Picking a row hands that project to the search data bean, which fills
 * its query fields, and then closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean for the lookup of projects in the alternate availability application.
 */
public class SKDAlternateAvailProjectLookupBean extends LookupBean
{
  /**
   * Same value as the application bean's search data bean id.
   */
  String searchDataBeanId = "c9d3089e080745d7aa0078caecb20e18";
  
  /**
   * The row comes from the current event's index; a RemoteException becomes MXSystemException
   * system/remoteexception.
   */
  public int selectrecord() throws MXException
  {
    WebClientEvent event = clientSession.getCurrentEvent();
    int row = getRowIndexFromEvent(event);
    try
    {
      MboRemote mbo = getMbo(row);
      SKDAlternateAvailSearchDataBean searchDataBean = (SKDAlternateAvailSearchDataBean) app.getDataBean(searchDataBeanId);
      searchDataBean.setProject(mbo);
      WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
    }
    catch (RemoteException e)
    {
      throw new MXSystemException("system", "remoteexception");
    }
    return 1;
  }
  
  public MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    MboSetRemote mboSet = super.getMboSetRemote();
    // The where clause is set again and the set reset on every call, so the list always re-queries
    // with this filter.
    mboSet.setUserWhere("usewith='SCHEDACM' or usewith='SCHEDMAX'");
    mboSet.reset();
    return mboSet;
  }


}
