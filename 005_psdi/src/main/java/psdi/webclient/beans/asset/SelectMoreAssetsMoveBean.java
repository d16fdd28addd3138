/*
 * Drives a multi-select asset lookup whose chosen assets are added to the application's main
 * record. That record can be an inventory issue, a lease, software or warranty contract, a work
 * order or ticket, or otherwise an asset set in a move, swap or launching table. initialize
 * presets the status filter. execute picks a branch by the main record's type and refreshes the
 * matching table. The classification methods keep a hierarchy-path filter in qbeAttributes beside
 * the normal QBE filters, setting table-state flag 0x200 after each change.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.contract.lease.LeaseViewRemote;
import psdi.app.contract.software.SFWViewRemote;
import psdi.app.contract.warranty.WarrantyViewRemote;
import psdi.app.inventory.InventoryRemote;
import psdi.app.ticket.TicketRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class SelectMoreAssetsMoveBean extends MultiselectDataBean {
	@Override
	public void setApp(String appName) throws RemoteException
	{
		// The argument is ignored; the parent always receives null.
		super.setApp(null);
	}

	//Set default status.
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		Mbo asset = (Mbo)app.getAppBean().getMbo();
		// The status filter is the external value that the translator maps to the internal
		// OPERATING value of the LOCASSETSTATUS domain for this asset.
		String status = asset.getTranslator().toExternalDefaultValue("LOCASSETSTATUS", "OPERATING", asset);

		setQbe("status", status);

		// For a software contract view, the view's canAddAssetToContractAsset check runs as the
		// dialog opens.
		if (asset!=null && (asset instanceof SFWViewRemote))
		{
			SFWViewRemote tmpView = (SFWViewRemote)asset;

			//Add assets to swcontract  
			tmpView.canAddAssetToContractAsset();
		}
	}
	


	public int execute(MboSetRemote mboset) throws MXException, RemoteException
	{
		DataBean assetdb = null;			
		// The main record comes from the data source of the application's handler control, not
		// from this bean, and its type picks which branch adds the selected assets in mboset.
		DataBean assetapp = Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote mbo = assetapp.getMbo();
		if (mbo != null  )
		{
			if (mbo instanceof InventoryRemote)
			{
				MboSetRemote issuetoasset = mbo.getMboSet("ISSUEITEMTOASSET");
				// Only the first ISSUEITEMTOASSET row is passed on as the issue target; with no
				// rows nothing is copied and only the session refresh at the end runs.
				if (!issuetoasset.isEmpty())
				{								
					MboRemote mboRemote = issuetoasset.getMbo(0);
					InventoryRemote issueasset = (InventoryRemote) mbo;
					issueasset.copyAssetsForIssue(mboset,mboRemote);					
					assetdb = null;
					assetdb = app.getDataBean("main_assetissuedto_table");
					//Refresh beans
					assetdb.fireStructureChangedEvent();
					assetdb.refreshTable();
					//Set on Multiissue data source
					assetdb = app.getDataBean("ISSUEMULTI");							
					assetdb.fireDataChangedEvent();
				}
			}
			else if (mbo instanceof LeaseViewRemote)
			{
				// Lease, software and warranty views each copy the selection into their
				// contract-asset rows; the warranty branch uses a differently named table bean.
				LeaseViewRemote tmpOV = (LeaseViewRemote)mbo;
				tmpOV.copyAssetsToContractAsset((AssetSetRemote)mboset);			
				assetdb= app.getDataBean("associatedassets_assetloc_table");			
				assetdb.fireStructureChangedEvent();
				assetdb.refreshTable();
			}
			else if (mbo instanceof SFWViewRemote)
			{
				SFWViewRemote tmpCV = (SFWViewRemote)mbo;
				tmpCV.copyAssetsToContractAsset((AssetSetRemote)mboset);			
				assetdb = app.getDataBean("associatedassets_assetloc_table");
				assetdb.fireStructureChangedEvent();
				assetdb.refreshTable();	
			}
			else if (mbo instanceof WarrantyViewRemote)
			{
				WarrantyViewRemote tmpWV = (WarrantyViewRemote)mbo;
				tmpWV.copyAssetsToContractAsset((AssetSetRemote)mboset);
				assetdb = app.getDataBean("assocassets_assetLoc_table");
			
				assetdb.fireStructureChangedEvent();
				assetdb.refreshTable();
			}
			else if (mbo.isBasedOn("WORKORDER") || (mbo.isBasedOn("TICKET")) )
			{
				if (mbo.isBasedOn("WORKORDER"))
				{
					WORemote wo = (WORemote)mbo;
					wo.copyAssetsToMultiAsset((AssetSetRemote)mboset);
					assetdb = app.getDataBean("work_multiassetlocci_table");
				}
				else
				{
					TicketRemote ticket = (TicketRemote)mbo;
					ticket.copyAssetsToMultiAsset((AssetSetRemote)mboset);
					assetdb = app.getDataBean("main_multiassetlocci_table");
				}
				assetdb.fireStructureChangedEvent();
				assetdb.refreshTable();
			}
			else
			{
        DataBean assetTable4ModAtt = null;
        assetdb = app.getDataBean("ma");
        // In this fallback the asset is this bean's current record, and the target set belongs to
        // the first of these beans that exists: ma, then swapasset, then the bean of the control
        // that created this dialog.
        AssetRemote asset = (AssetRemote)getMbo();
        app.getDataBean("moveusersandcustodians");
        assetTable4ModAtt = app.getDataBean("modifyattributes");
        
        //Add the selected assets to the first available asset table
        if( assetdb!=null )
        {
          asset.addMoreAssetsToSet( mboset, assetdb.getMboSet() );
        }
        else 
        {
          assetdb = app.getDataBean("swapasset");
          if( assetdb!=null )
          {
          asset.addMoreAssetsToSet( mboset, assetdb.getMboSet() );
          }
          else 
          {
            assetdb = creatingEvent.getSourceControlInstance().getDataBean();
            if (assetdb != null)
            {
              asset.addMoreAssetsToSet( mboset, assetdb.getMboSet() );
            }
          }
        }

        assetdb.fireStructureChangedEvent();
        assetdb.refreshTable();

        // The modifyattributes table, when that bean exists, is redrawn as well.
        if (assetTable4ModAtt!=null)
        {
        assetTable4ModAtt.fireStructureChangedEvent();
        assetTable4ModAtt.refreshTable();
        }
			}
		}
		 // The refresh is queued for every main-record type and also when the main record is null.
		 sessionContext.queueRefreshEvent();
		return 1;
	}
  public void doRefresh() throws MXException, RemoteException 
  {
    // qbeAttributes can be null until updateClassstructure creates it; an absent path counts as
    // not empty, so only an explicit empty string triggers clearClassification.
    Object path = qbeAttributes == null ? null : qbeAttributes.get("CLASSSTRUCTURE.HIERARCHYPATH");
    String tmp= path == null ? null : path.toString();
    if("".equals(tmp)) {

      clearClassification();
    }
    reset();
    fireStructureChangedEvent();
    sessionContext.queueRefreshEvent();
  }
  public void setQbe(String attribute, String expression) throws MXException
  {
    // The hierarchy path, matched case-insensitively, is kept only in qbeAttributes and bypasses
    // the parent's QBE handling; every other attribute goes to the parent.
    if(attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH")) {
      qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", expression);
    } else
    {
      super.setQbe(attribute, expression);
    }
  }
  
  public void updateClassstructure(String hierarchypath) throws MXException, RemoteException {
     // Creates the map lazily so a path can be stored before any other filter exists.
     if(qbeAttributes == null) {
        qbeAttributes = new Hashtable<>();
    }
    qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", hierarchypath);
    tableStateFlags.setFlag(0x200L, true);
  }
  public void clearClassification() throws MXException, RemoteException {

    // The empty string stored here is what doRefresh later treats as a cleared classification; the
    // ancestor filter is emptied through setQbe, which passes it on to the parent.
    qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", "");
    tableStateFlags.setFlag(0x200L, true);
    setQbe("CLASSANCESTOR.ancestor", "");
    tableStateFlags.setFlag(0x200L, true);
    sessionContext.queueRefreshEvent();
   
  }

}
