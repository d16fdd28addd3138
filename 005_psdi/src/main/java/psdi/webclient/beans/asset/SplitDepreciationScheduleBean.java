/*
 * Backs an asset's split depreciation dialog. Setup sets REMAININGALLOCNP to 100 on the asset's
 * first depreciation record. OK passes the rows of the splitdep table1 bean to that record's
 * splitDepreciation, then runs the normal execute and closes the dialog.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.DepreciationRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SplitDepreciationScheduleBean extends DataBean {

  @Override
  public void setupBean(WebClientSession wcs) {
    super.setupBean(wcs);
    try
    {
      // The owner of this bean's set is the asset, and only its first DEPRECIATION row is used.
      AssetRemote mbo = (AssetRemote)this.getMboSet().getOwner();
      DepreciationRemote depreciationMbo = (DepreciationRemote)mbo.getMboSet("DEPRECIATION").getMbo(0);
      
      depreciationMbo.setValue("REMAININGALLOCNP", 100);
    }
    catch (Exception exe)
    {
      throw new RuntimeException(exe);
    }
       
  }

  public synchronized int OK_ACTION() throws MXException, RemoteException
  {
    AssetRemote mbo = (AssetRemote)this.getMboSet().getOwner();
    DepreciationRemote depreciationMbo = (DepreciationRemote)mbo.getMboSet("DEPRECIATION").getMbo(0);
    
    depreciationMbo.splitDepreciation(app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table1").getMboSet());
    
    // The split runs before super.execute, and the dialogclose event for the current page is sent
    // only afterwards.
    int result = super.execute();

    // finally, close the dialog
    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));

    return result;
  }

}
