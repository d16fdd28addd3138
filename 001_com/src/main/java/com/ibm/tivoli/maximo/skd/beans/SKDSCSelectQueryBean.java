/*
 * Narrows the parent select-query bean's list by the control that raised the current event,
 * appending subselects on maxapps to the parent's where clause. Activity targets exclude crew,
 * asset and location apps, resource and labor targets exclude asset apps, and the asset and
 * location targets keep only those apps. Records whose USEWITH is SCHEDMAX also exclude PM apps.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDSCSelectQueryBean extends SKDSelectQueryBean
{

  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    MboSetRemote mboSet = super.getMboSetRemote();
    WebClientEvent event = this.clientSession.getCurrentEvent();
    String targetId = event.getTargetId();
    String where = mboSet.getWhere();
    
    // Each rule appends text that starts with ' and ', so it extends the parent's clause. A target
    // that matches none of these ids keeps the parent filter.
    if (targetId.equals("activityqryrelated_activity"))
      where = where + " and app not in (select app from maxapps where maintbname in ('AMCREW','ASSET','LOCATIONS'))";
    if (targetId.equals("resourceqryrelated_activity"))
      where = where + " and app not in (select app from maxapps where maintbname='ASSET')";
    if (targetId.equals("labor_resources"))
      where = where + " and app not in (select app from maxapps where maintbname='ASSET')";
    if (targetId.equals("ass_qryrelated_activity"))
      where = where + " and app in (select app from maxapps where maintbname='ASSET')";
    if (targetId.equals("loc_qryrelated_activity"))
      where = where + " and app in (select app from maxapps where maintbname='LOCATIONS')";
    // The SCHEDMAX rule applies on top of any target rule, and is skipped when the data bean has
    // no current record.
    MboRemote mbo = this.app.getDataBean().getMbo();
    if ((mbo != null) && (mbo.getString("USEWITH") != null) && (mbo.getString("USEWITH").equalsIgnoreCase("SCHEDMAX")))
      where = where + " and app not in (select app from maxapps where maintbname='PM')";
    
    mboSet.setWhere(where);
    return mboSet;
  }
}
