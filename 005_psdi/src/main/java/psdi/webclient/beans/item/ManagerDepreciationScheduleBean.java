package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.asset.DepSchedRemote;
import psdi.app.asset.DepreciationRemote;
import psdi.app.item.ItemRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * this bean is used by the business object: Item.
 * It is the default bean for dialog: managerdepreciationschedule
 */

public  class ManagerDepreciationScheduleBean extends DataBean
{
	//field
	private static final String FIELD_ITEM_ROTATING = "ROTATING";
	/**
	 * Constructor
	 */
	public ManagerDepreciationScheduleBean()
	{
	}
	
    /**
     * Closes the dialog with a warning only when ROTATING is set and false; a null ROTATING opens
     * it. A depreciation record is created when the item has none.
     */
    @Override
    public void setupBean(WebClientSession wcs) 
    {
    	super.setupBean(wcs);
    	try
    	{
    		ItemRemote mbo = (ItemRemote)this.getMboSet().getOwner();
    		if(!mbo.isNull(FIELD_ITEM_ROTATING) && !mbo.getBoolean(FIELD_ITEM_ROTATING))
    		{
    			//load dialog close if item status is not rotating.
    			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
    			this.clientSession.addWarning(new MXApplicationException("item", "invalidRotating"));
    		}
    		else
    		{
    			MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
    			if(depreciationMboSet.isEmpty())
    				mbo.createNewDepreciation();
	
	    		//fire events for server to send all back for proper display
	    		app.getAppBean().fireDataChangedEvent();
	    		app.getAppBean().fireChildChangedEvent();
	    		app.getAppBean().fireStructureChangedEvent();
    		}
    	}
    	catch(Exception e)
    	{
    		// setupBean declares no checked exceptions, so any failure is rethrown unchecked.
    		throw new RuntimeException(e);
    	}
    }
	
	/**
	 * First pass (negative return): if DELETEDEPRECIATION is set, the user is asked to continue;
	 * otherwise the start date is validated and flag 7L is set on ROTATING. Reply 8 deletes all
	 * depreciation rows and clears that flag; No returns 2 without saving or closing.
	 */
	public synchronized int OK_ACTION() throws MXException, RemoteException
    {
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		
    	ItemRemote mbo = (ItemRemote)this.getMboSet().getOwner();
    	MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
		// Expects setupBean to have left at least one depreciation row.
		DepreciationRemote depreciation = (DepreciationRemote)depreciationMboSet.getMbo(0);
		if (msgRet < 0)
		{
			if(depreciation.getBoolean("DELETEDEPRECIATION"))
			{
				throw new MXApplicationException("system", "deletecontinue");
			}
		
			depreciation.validateAndClearStartDateByItem();
			mbo.setFieldFlag(FIELD_ITEM_ROTATING, 7L, true);
		}
		else if (msgRet == MXApplicationYesNoCancelException.YES)
		{
			depreciationMboSet.deleteAll();
			mbo.setFieldFlag(FIELD_ITEM_ROTATING, 7L, false);
		}
		else if (msgRet == MXApplicationYesNoCancelException.NO)
		{
			return 2;
		}
		
    	int result = super.execute();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
		
		return result;
    }
	
	/**
	 * Depreciation action for generatePreview to generate a preview schedule
	 * for the item depreciation.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int generatePreview() throws RemoteException, MXException
	{
		// A preview is generated only when the depreciation already has schedule rows; the current
		// schedule row is then selected.
		ItemRemote mbo = (ItemRemote)this.getMboSet().getOwner();
		MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
		DepreciationRemote depreciation = (DepreciationRemote)depreciationMboSet.getMbo(0);

		if(!depreciation.getMboSet("DEPSCHEDULE").isEmpty())
		{
			depreciation.generateDepreciationSchedulePreviewByItem();
			DepSchedRemote depSchedule = (DepSchedRemote)depreciation.getMboSet("DEPSCHEDULE").getMbo();

			//fire events for server to send all back for proper display
			app.getAppBean().fireStructureChangedEvent();
			app.getAppBean().fireChildChangedEvent();
			app.getAppBean().fireDataChangedEvent();
			
			//to automatically select the current row
			depSchedule.select();
		}
		return 1;
	}
}
