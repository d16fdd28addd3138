/*
 * Dialog bean for craft availability overrides; its getMboSetRemote override only calls DataBean's
 * version.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CraftOverrideAvailDialogBean extends DataBean {
   public CraftOverrideAvailDialogBean() { }

   @Override
protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
      return super.getMboSetRemote();
   }
}
