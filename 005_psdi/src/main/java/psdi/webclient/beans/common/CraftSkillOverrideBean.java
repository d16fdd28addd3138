/*
 * Bean for craft-skill override rows; getMboSetRemote only returns DataBean's set, so it behaves
 * as a plain DataBean.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CraftSkillOverrideBean extends DataBean {
   
   public CraftSkillOverrideBean() { }

   @Override
protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
      MboSetRemote skdCraftSkillSet = super.getMboSetRemote();
      return skdCraftSkillSet;
   }
}
