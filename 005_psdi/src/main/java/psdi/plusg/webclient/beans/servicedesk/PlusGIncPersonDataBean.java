/*
 * Guards adding a row: with no MboSet, or one taken from a zombie record, an actionNoMbo error is
 * thrown instead, and a RemoteException from the check becomes a remoteexception error.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGIncPersonDataBean extends DataBean
{
  public int addrow() throws MXException
  {
    try
    {
      if ((getMboSet() == null) || (this.mbosetfromzombie)) {
        MXApplicationException e = new MXApplicationException("plusgsystem", "actionNoMbo");
        throw e;
      }
    } catch (RemoteException e) {
      MXApplicationException mxx = new MXApplicationException("system", "remoteexception");
      throw mxx;
    }
    return super.addrow();
  }
}
