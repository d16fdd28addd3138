/*
 * Backs the split depreciation allocation table, whose rows belong to a parent depreciation
 * record. The table starts empty, can be filled with child assets, and accepts manual rows stamped
 * with the grandparent's site. Adding rows fires child, data and structure events and refreshes
 * split tables table1 and table2. Row selection and delete toggling refresh only table2. Toggling
 * a delete asks the depreciation record to recalculate target allocations.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.DepreciationRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class SplitDepreciationAssetAllocBean extends DataBean {

  @Override
  public void setupBean(WebClientSession wcs) {
    super.setupBean(wcs);
    try
    {
    // The set is cleared at setup so each opening starts with no allocation rows; because
    // setupBean declares no checked exceptions, a failure is printed and rethrown unchecked.
    getMboSet().clear();
    }
    catch (RemoteException | MXException exe)
    {
      exe.printStackTrace();
      throw new RuntimeException(exe);
    }
  }

  public synchronized int ADDCHILDASSETS_ACTION() throws MXException, RemoteException
  {
    // populate this table with the children assets of the parent records
    DepreciationRemote depMbo = (DepreciationRemote)mboSetRemote.getOwner();
    depMbo.copyChildrenAssetsToSplitAllocTable(mboSetRemote);

    fireChildChangedEvent();
    fireDataChangedEvent();
    fireStructureChangedEvent();

    // refresh SPLITALLOCASSET table
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table1").refreshTable();
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table2").refreshTable();

    // update header record
    this.sessionContext.queueRefreshEvent();

    return 1;
  }
  
  @Override
  public int addrow() throws MXException
  {
    int ret = super.addrow();

    try
    {
    // set the siteid the same with the parent dep mbo's siteid
    this.getMbo().setValue("SITEID", this.getMbo().getOwner().getOwner().getString("SITEID"), 3L);
    }
    catch (Exception exe)
    {
      throw new RuntimeException(exe);
    }
    
    fireChildChangedEvent();
    fireDataChangedEvent();
    fireStructureChangedEvent();

    // refresh SPLITALLOCASSET table
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table1").refreshTable();
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table2").refreshTable();

    return ret;
  }

  @Override
  public synchronized boolean setCurrentRow(int nRow) throws MXException, RemoteException
  {
    boolean ret = super.setCurrentRow(nRow);

    fireChildChangedEvent();
    fireDataChangedEvent();
    fireStructureChangedEvent();

    // refresh SPLLITASSETALLOC table
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table2").refreshTable();

    return ret;  
  }
  
  @Override
  public int toggledeleterow() throws MXException
  {

    // The toggle runs before recalcAllocTargetAssets so the recalculation sees the row's new
    // delete state, which is why the error path toggles once more to restore it.
    int result = super.toggledeleterow();
    
    try
    {
    DepreciationRemote depMbo = (DepreciationRemote)mboSetRemote.getOwner();
    depMbo.recalcAllocTargetAssets();
    
    fireChildChangedEvent();
    fireDataChangedEvent();
    fireStructureChangedEvent();

    // refresh SPLLITASSETALLOC table
    app.getDataBean("splitdep_sectiongroup1_row2_col1_sec1_table2").refreshTable();
    }
    catch (MXApplicationException exe2)
    {
      // undo the toggle when the allocation total would exceed 100
      if (exe2.getErrorKey().equals("totalallocmore100"))
        super.toggledeleterow();
      
      throw exe2;
    }
    catch (RemoteException exe)
    {
      throw new RuntimeException(exe);
    }

    return result;
  }


}
