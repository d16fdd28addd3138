package psdi.webclient.beans.inventory;

import java.util.Hashtable;

import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.location.LocationServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class TransferCurItemBean extends DataBean {
  
  LocationServiceRemote locService = null;
  ItemSetRemote kitComponentsToAddToStore=null;
	public TransferCurItemBean() {
	}
	
   /**
    * Transfers the current inventory record. For a kit, components not yet stocked in the target
    * store are added after the user confirms.
    */
   public int execute() throws MXException, java.rmi.RemoteException 
    {
	  MboRemote inventory = app.getAppBean().getMbo();
	  MXSession mxs;
      ItemRemote item = (ItemRemote)inventory.getMboSet("ITEM").getMbo(0);
      String toStoreroom = getString("TOSTORELOC");
      String toBin = getString("TOBIN");
      String toSiteId = getString("TOSITEID");
	  MboSetRemote inventoryAddedSet = null;
	  
      if(item.isKit()){ 
        WebClientEvent event = sessionContext.getCurrentEvent();
        int msgRet = event.getMessageReturn();
		mxs = this.getMXSession();
        
        // The service and component list are kept across passes, so the list computed before the
        // prompt is reused when the reply arrives; a new press works it out for its storeroom.
        if(locService==null) {
           locService = (LocationServiceRemote)mxs.lookup("LOCATION");
        }
        
        if(kitComponentsToAddToStore==null || msgRet < 0) {
          Hashtable defaultBins = new Hashtable();
          
          // The kit's own item number maps to the chosen target bin.
          defaultBins.put(inventory.getString("itemnum"),toBin);
	      kitComponentsToAddToStore= (ItemSetRemote)locService.getKitComponentsNotYetInStore(sessionContext.getMXSession().getUserInfo(), item, toStoreroom, toSiteId, defaultBins);
		  
        }
        
        if(kitComponentsToAddToStore==null || kitComponentsToAddToStore.isEmpty()) {
          inventoryAddedSet = null;
        } 
        else {
          // While unanswered, the prompt naming the target storeroom is raised before anything is
          // added.
          if (msgRet < 0) { 
            Object param[] = new Object[1];
            param[0]=toStoreroom;
            throw new psdi.util.MXApplicationException("item", "componentsNotInStore", param);
          }
		  inventoryAddedSet = locService.addItemsToStoreroom(sessionContext.getMXSession().getUserInfo(),kitComponentsToAddToStore,toStoreroom,toSiteId,true);
        }
      }
      // Save order is this record, then new component inventory, then the parent.
      save();
      if (inventoryAddedSet!=null) inventoryAddedSet.save(); //if we have any new comp inventory we need to save them.
	  parent.save(); //we should only save the data, let the parent app refetch data.
      return 1;
    }
}
