/*
 * Limits the people offered for multiple selection to those whose status maps to ACTIVE in the
 * PERSONSTATUS domain, setting the where clause and requerying on each call.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGIncPersonSelectPeopleBean extends MultiselectDataBean
{
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    MboSetRemote rset = super.getMboSetRemote();
    String s = "status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')";
    SqlFormat sql = new SqlFormat(s);
    rset.setWhere(sql.format());
    rset.reset();
    return rset;
  }
}
