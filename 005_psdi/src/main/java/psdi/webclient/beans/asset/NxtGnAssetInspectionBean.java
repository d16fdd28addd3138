/*
 * Creates an inspection result for the asset that owns this bean's set. initialize inserts a new
 * record and fills in its site, org, asset, reference object, creator, creation date and default
 * PENDING status from the owner and the session. execute saves that record, shows its result
 * number in a message, and then saves the application record.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean class used for creation of an inspection result for the owning asset
 */
public class NxtGnAssetInspectionBean extends DataBean
{
    @Override
    public void initialize() throws MXException, RemoteException
    {
      super.initialize();
      // insert must run before createNewInspection, which writes to the new current record; the
      // structure event then redraws the page with that record.
      insert();  
      createNewInspection();
      fireStructureChangedEvent();
    }
  
    protected void createNewInspection() throws RemoteException, MXException
    {
        Date currentDT = MXServer.getMXServer().getDate();
        // Every value is set with access modifier 11; the site, org and asset number come from the
        // owning asset.
        getMbo().setValue("siteid", getMbo().getOwner().getString("siteid"), 11L);
        getMbo().setValue("orgid", getMbo().getOwner().getString("orgid"), 11L);
        getMbo().setValue("asset", getMbo().getOwner().getString("assetnum"), 11L);
        getMbo().setValue("referenceobject", "ASSET", 11L);
        getMbo().setValue("createdby", this.clientSession.getUserInfo().getPersonId(), 11L);
        getMbo().setValue("createdate", currentDT, 11L);
        // The internal PENDING value is translated to its external status using the siteid and
        // orgid that were just set on this record.
        getMbo().setValue("status", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("inspresultstatus","PENDING", this.getString("siteid"), this.getString("orgid")), 11L);        
    }
  
   
  /**
   * Saves the new inspection result, shows its number to the user and
   * saves the application record.
   */
  @Override
  public synchronized int execute() throws MXException, RemoteException {
    WebClientEvent event = this.sessionContext.getCurrentEvent();
    String[] parms = new String[1];
    // The result number is read before the save; when bidi is enabled it is formatted for the
    // user's language before it goes into the message.
    parms[0] = this.getMbo().getString("resultnum");
    if (BidiUtils.isBidiEnabled()) {
      parms[0] = BidiUtils.applyBidiAttributes(getMboSet().getMboSetInfo(),
        "resultnum", parms[0], getMXSession().getUserInfo().getLangCode());
    }
    this.save();
    Utility.showMessageBox(event, "asset",
      "inspectionCreated", parms);
  
    super.execute();
    // The inspection is saved first and the application record is saved after super.execute, and
    // then a page refresh is queued.
    super.app.getAppBean().save();
    this.sessionContext.queueRefreshEvent();
    return 1;
  }

}
