/*
 * Lists the parent depreciation record's split-allocation assets and, on confirm, copies the rows
 * picked in the selectdepallocassets bean into the split-allocation table. Both methods reach the
 * depreciation record through the parent of the splitdep table1 bean, so that bean must already
 * exist in the application.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.app.asset.DepreciationRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SelectAssetsDepAllocBean extends DataBean
{

  @Override
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    DepreciationRemote depMbo = (DepreciationRemote)app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table1").getParent().getMbo();

    return depMbo.getSplitAllocAssetList();
  }

  public int execute() throws MXException, RemoteException {
    // move the selected records from the ASSET table to the SPLITALLOCASSET table
    DepreciationRemote depMbo = (DepreciationRemote)app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table1").getParent().getMbo();
    depMbo.copyAssetsToSplitAllocTable((AssetSetRemote)app.getDataBean("selectdepallocassets").getMboSet());

    // Events and table refreshes come after the copy so that this dialog and both split tables
    // redraw with the newly added rows.
    structureChangedEvent(this);
    fireChildChangedEvent();

    // refresh SPLITALLOCASSET table
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table1").refreshTable();
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table2").refreshTable();

    // update header record
    this.sessionContext.queueRefreshEvent();

    return 1;
  }

}
