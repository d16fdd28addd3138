/*
 * Backs the asset swap dialog. initialize builds exact-match filters on assetnum, siteid and moved
 * from the current record or from the list rows, then marks the swapasset set as being on the swap
 * page. execute has that set move the assets and clears the page flag before saving. It then
 * resets the main bean to its first row and saves the results bean. filterrows turns exact
 * matching off for filters the user enters later.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;

public class SwapAssetBean extends DataBean
{

  public void initialize() throws MXException, RemoteException
  {
    // In screen design mode no filters are set.
    if (this.screenDesignMode) {
      super.initialize();
      return;
    }
    // default the assetnum and siteid to the values of the asset that launched
    // the dialog

    // if we are on the list tab, we get the currently selected records.
    // check to make sure we have records first
    if (!app.onListTab())
    {
      setQbe("assetnum", app.getAppBean().getString("assetnum"));
      setQbe("siteid", app.getAppBean().getString("siteid"));
      setQbe("moved", "0");
    }
    else if (app.getResultsBean().getTableStateFlags().isFlagSet(0x8000))
    {
      // With results-table flag 0x8000 set, filters are built from the results set only when
      // hasRecordsForAction is true; otherwise no filter at all is set before initialize.
      if (app.getResultsBean().hasRecordsForAction())
      {
        MboSetRemote assetSet = app.getResultsBean().getMboSet();
        setQbe("moved", "0");
        setQbe("assetnum", assetSet);
        setQbe("siteid", assetSet);
      }
    }
    else
    {
      MboSetRemote assetSet = app.getResultsBean().getMboSet();
      MboRemote mbo = null;
      int i = 0;
      // Without that flag, every row of the results set up to count() is selected before the set
      // is used for the filters.
      for (i = 0; i < assetSet.count(); i++)
      {
        mbo = assetSet.getMbo(i);
        if (mbo != null)
        {
          mbo.select();
        }
      }
      setQbe("moved", "0");
      setQbe("assetnum", assetSet);
      setQbe("siteid", assetSet);
    }
    setQbeExactMatch(true);
    super.initialize();
    AssetSetRemote objectmod;
    DataBean swapAssetDB = app.getDataBean("swapasset");
    objectmod = (AssetSetRemote) swapAssetDB.getMboSet();
    objectmod.setApp(app.getId().toUpperCase());
    objectmod.setSwapAssetPageFlag(true);
  }

  public int filterrows() throws MXException
  {
    try
    {
      setQbeExactMatch(false);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    super.filterrows();
    return 1;
  }

  public int execute() throws MXException, RemoteException
  {
    ControlHandler control;
    control = app.getAppHandler();

    Utility.getDataSource(sessionContext, control);
    AssetSetRemote objectmod;
    DataBean swapAssetDB = app.getDataBean("swapasset");
    objectmod = (AssetSetRemote) swapAssetDB.getMboSet();
    // moveAsset runs before the flag is cleared and before the save, so the move is part of the
    // saved changes.
    objectmod.moveAsset();
    objectmod.setSwapAssetPageFlag(false);
    swapAssetDB.save();
    DataBean mainBean = app.getAppBean();
    // The main bean is reset and moved to row 0 so it shows reloaded data after the move.
    mainBean.reset();
    mainBean.setCurrentRow(0);
    app.getResultsBean().save();
    return 1;
  }

}
