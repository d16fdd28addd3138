package psdi.webclient.beans.item;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.inventory.InventorySetRemote;
import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.location.LocationServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Dialog bean whose rows are the inventory lines held by the parent SelectStoreroomBean; execute()
 * adds them, and a kit's missing components, to the chosen storeroom.
 */
public class AddItemsBean extends DataBean
{

	/**
	 * Constructor
	 */
	public AddItemsBean()
	{
	}

	
	@Override
	protected void initialize() throws MXException,RemoteException
	{
		super.initialize();		
		setApp();
	}
	
		
	@Override
	protected MboSetRemote getMboSetRemote() 
		throws MXException, RemoteException
	{
		MboSetRemote mboSetRemote = null;
		if (parent != null) 
		{
			
    // Assumes the parent is a SelectStoreroomBean; with no parent the bean has no set and null is
    // returned.
    mboSetRemote = ((SelectStoreroomBean)parent).getInventorySet();			
		}
		
		return mboSetRemote;
	}
	

	LocationServiceRemote locService = null;
	/**
	 * Kept across events so the component set computed before the confirmation question is the
	 * same set added after the user answers.
	 */
	ItemSetRemote kitComponentsToAddToStore = null;
	
	/**
	 * Adds an existing item to a storeroom
	 */
	@Override
	public int execute() throws MXException, RemoteException
	{
		MboRemote currentMbo = null;
		
		// before proceeding with the item adds to the storeroom, check to see
		// if the lines are all marked for deletion.  If they are then
		// we return to the superclass execute() right away
		int toBeDeletedCount = 0;
		int mboCount = 0;
		
		// getMbo(i) returns null past the last row. An empty set leaves both counts at 0, so it
		// also falls through to super.execute().
		for (int i = 0; ((currentMbo = getMbo(i)) != null); i++)
		{
			mboCount++;
			
			if (currentMbo.toBeDeleted())
			{
				toBeDeletedCount++;
			}
		}
		
		// if the number of toBeDeleted Mbos is equal to the total count
		// of mbos we don't need to add items and kits to a store... that means we
		// don't need the processing in this method.  It'll just call the normal superclass
		if (toBeDeletedCount == mboCount) return (super.execute());
		
		// There is one or more toBeAdded lines in the Mbo set so this
		// code must be processing an actual add to store
		ItemSetRemote itemSet = (ItemSetRemote) app.getAppBean().getMboSet();
		// The item being stocked is the application's current record.
		ItemRemote item = (ItemRemote) app.getAppBean().getMbo();
		String storeroom = parent.getString("addToStoreLoc");
		String siteId = parent.getString("addToStoreSiteId");
		
		// revalidate now that the storeroom and siteId values are known
		validateMbo();
		
		
		if (item.isKit())
		{
			
			WebClientEvent event = sessionContext.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			
			// kits have to have all of their existing subcomponents added to 
			// the storeroom as well. If after this processing the system finds that
			// all kit children have been added to the store then we don't have to ask 
			// permission to add them.  If they will be added, get the user's permission 
			//  to add the components
			
			MXSession mxs = this.getMXSession();
			if (locService == null)
			{
				locService = (LocationServiceRemote)mxs.lookup("LOCATION");
			}
			
			// have to use a member variable because the prior call if the user has confirmed could be an earlier event
			if (kitComponentsToAddToStore == null)
			{
        Hashtable defaultBins = getDefaultBins();
        kitComponentsToAddToStore =
          (ItemSetRemote) locService.getKitComponentsNotYetInStore(sessionContext.getMXSession().getUserInfo(), item,
            storeroom, siteId, defaultBins);
			}
			
			// if there are components to be added to the store
			if (kitComponentsToAddToStore != null && !kitComponentsToAddToStore.isEmpty())
			{
				// did the user confirm them
				if (msgRet < 0)
				{
					// user has not confirmed... get confirmation
					// add to application wanings
					Object param[] = new Object[1];
					// A negative message return means the user has not answered yet; throwing
					// stops the add here, before anything is saved.
					param[0] = storeroom;
					throw new MXApplicationException("item", "componentsNotInStore", param);
				}
				// the user has confirmed, so add the components

	    // call the locservice to add to the other store
	    locService.addItemsToStoreroom(sessionContext.getMXSession().getUserInfo(), kitComponentsToAddToStore,
	        storeroom, siteId, true);
			}
		}
		
		item.setLotTypeReadOnly(true);
		
		// add the addstoinv record now
		InventorySetRemote invSetRemote = (InventorySetRemote)((SelectStoreroomBean)parent).getInventorySet();
		invSetRemote.addItemsWarning();
		this.addtoInventory(invSetRemote);
		
		// reset the item set so it doesn't try to save the entered item again
		itemSet.reset();
		
		// The storeroom inventory table may not be on the page; reset it only if present so it
		// reloads the new lines.
		DataBean storeroomDataBean = app.getDataBean("storeroom_inventorytable");
		
		if(storeroomDataBean != null)
			storeroomDataBean.reset();
		
		app.getAppBean().fireStructureChangedEvent();		
		sessionContext.queueRefreshEvent();
		

		// Application name is compared ignoring case to pick the tool or item warning.
		if (app.getApp().equalsIgnoreCase("tool"))
		{
			invSetRemote.addToolstoStorewarning();
		}
		else
		{
			invSetRemote.addItemstoStorewarning();
		}
    return 1;
	}


  /**
   * Maps the item number of each inventory line to its bin number.
   */
  private Hashtable getDefaultBins() throws MXException, RemoteException
  {
    MboSetRemote inventorySet = getMboSetRemote();
    
    MboRemote inventory = null;
    Hashtable hash_o_Bins = new Hashtable();
    
    // A later line with the same itemnum replaces the earlier bin.
    for(int u=0; (inventory=inventorySet.getMbo(u))!=null; u++ )
    {
      hash_o_Bins.put(inventory.getString("itemnum"), inventory.getString("binnum"));      
    }
    
    return hash_o_Bins;
  }
	
	
	/**
	 * Copies every line not marked for deletion into a separate INVENTORY set and saves in
	 * batches. j counts copies since the last save: the first save holds 251 copies, each later
	 * one 250, and the final save takes the remainder.
	 */
	public void addtoInventory(MboSetRemote invSetRemote)
		throws MXException, RemoteException  
	{
		int i=0; int j=0;
		
		// copy into a separate inventory set and save it periodically in batches
		MboSetRemote inventorySet = MXServer.getMXServer().getMboSet("INVENTORY", getMXSession().getUserInfo());	
		
		// count() is re-read on every pass.
		while (i < invSetRemote.count()) 
		{
			if (invSetRemote.getMbo(i).toBeDeleted()) 
			{
				i++;
				continue;
			}
			
			invSetRemote.getMbo(i).copy(inventorySet);
			if (j == 250)
			{
				inventorySet.save();
				j = 0;
			}
			
			j++;
			i++;
		}
		
		// last batch....
		inventorySet.save();
		// Source lines are discarded once their copies are saved.
		invSetRemote.reset();
	}

	
}
