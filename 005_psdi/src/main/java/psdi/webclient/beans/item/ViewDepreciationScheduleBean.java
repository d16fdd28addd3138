package psdi.webclient.beans.item;

import psdi.app.item.ItemRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * this bean is used by the business object: Item.
 * It is the default bean for dialog: viewdepreciationschedule
 */

public  class ViewDepreciationScheduleBean extends DataBean
{
	
	/**
	 * Constructor
	 */
	public ViewDepreciationScheduleBean()
	{
	}
	
    @Override
    public void setupBean(WebClientSession wcs) 
    {
    	super.setupBean(wcs);
    	try
    	{
    		ItemRemote mbo = (ItemRemote)this.getMboSet().getOwner();
    		MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
    		// Reset so the check below reads stored data. Only an existing, non-new depreciation
    		// row keeps the dialog open; an empty set or an unsaved new row closes it with a
    		// warning.
    		depreciationMboSet.reset();
    		
    		if (!depreciationMboSet.isEmpty() && (depreciationMboSet.getMbo(0) != null)&& !depreciationMboSet.getMbo(0).isNew())
    		{
    		
		    		//fire events for server to send all back for proper display
		    		app.getAppBean().fireDataChangedEvent();
		    		app.getAppBean().fireChildChangedEvent();
		    		app.getAppBean().fireStructureChangedEvent();
    		}
    		else
    		{
    			//load dialog close if no depreciation record exist.
    			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, this.clientSession));
    			this.clientSession.addWarning(new MXApplicationException("item", "noDepreciationRecord"));
    		}
    	}
    	catch(Exception e)
    	{
    		// setupBean declares no checked exceptions, so any failure is rethrown unchecked.
    		throw new RuntimeException(e);
    	}
    }
	
}
