package psdi.webclient.beans.securgroup;

import java.rmi.RemoteException;

import psdi.app.signature.MaxGroupRemote;
import psdi.app.signature.MaxUserSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
* Performs the bean like methods for users when selecting them in the group assignment and
* reassignment application.
*/
public class SelectUsersBean  extends MultiselectDataBean {

	/**
	 * Class constructor
	 */
	public SelectUsersBean()
	{
	}

	
	// If the user set has no application yet, mark it as a lookup and
	// set the application from the current app.
	protected void initialize()
    throws MXException, RemoteException
    {
       	// The superclass runs first because it sets mboSetRemote, which is checked below.
       	super.initialize();
       	if (mboSetRemote != null)
       	{
       		// If the current mboSet has no application, set it.
       		if (((MboSetRemote)mboSetRemote).getApp() == null)
       		{
       			String appName = app.getId();
       			if (appName != null) 
       			{ 
       				// Only a MAXUSER-based set gets the lookup flag, and the application id is
       				// stored in upper case.
       				if (mboSetRemote.isBasedOn("MAXUSER"))
       				{
       					((MaxUserSetRemote) mboSetRemote).setIsLookup(true);
       					mboSetRemote.setApp(appName.toUpperCase());
       				}
       			}
       		}
       	}
    }

	
	// Override this method so that it only returns users that are
	// allowed to be tied to the group parent (but aren't)
	protected MboSetRemote getMboSetRemote() 
	throws MXException, RemoteException 
	{
		DataBean appBean = app.getAppBean();
		// The group is the application bean's current record.
		MboRemote groupMbo = appBean.getMbo();
		
		String subTable = "groupuser";
		// When the previous page is grpassign, users are filtered against grpreassignauth instead
		// of groupuser. The add-access check below applies only to the groupuser case.
		if (app.getPreviousPage().getPageId().equals("grpassign"))
			subTable = "grpreassignauth";
		
		if (subTable.equals("groupuser"))
			groupMbo.getMboSet("GROUPUSER").checkMethodAccess("add");
		
		// Find all users that aren't currently in the group's table
		// and whose status is not a DELETED status
		String sql="userid not in (select userid from " + 
				subTable + " where groupname = :1) " +
				" and userid in (select userid from maxuser where status not in " +
				" (select value from synonymdomain where domainid = 'MAXUSERSTATUS' and maxvalue = 'DELETED'))";
		SqlFormat sqf = new SqlFormat(groupMbo.getUserInfo(), sql);
		// The value for :1 is the group name, typed as GRPREASSIGNAUTH.GROUPNAME whichever table
		// is queried.
		sqf.setObject(1, "GRPREASSIGNAUTH", "GROUPNAME", groupMbo.getString("groupname"));
		
		
		
		// The group name is part of the set name, so each group gets its own related user set.
		MboSetRemote mboSet = 
			groupMbo.getMboSet("$grpreassmulti" + groupMbo.getString("groupname"),
					"MAXUSER", sqf.format());
		return mboSet;
	}

	
	// Take the new selections, authorize them, then redirect
	public int okUsers() throws MXException, RemoteException 
   {
		DataBean appBean = app.getAppBean();
		MboRemote groupMbo = appBean.getMbo();
		
		String fromPageId = app.getPreviousPage().getPageId();
		String relName = "GROUPUSER";
		if (fromPageId.equals("grpassign"))
			relName = "GRPREASSIGNAUTH";
		
        ((MaxGroupRemote)groupMbo).authorizeUsers(getMboSet(), relName);
        
        fireDataChangedEvent();
        fireStructureChangedEvent(); 
        
        // The previous page's bean is refreshed so it lists the new users once this dialog closes.
        app.getPreviousPage().getDataBean().fireDataChangedEvent();
		app.getPreviousPage().getDataBean().fireStructureChangedEvent();
	    app.getPreviousPage().getDataBean().refreshTable();
	   
		sessionContext.queueEvent(new WebClientEvent("dialogok", sessionContext.getCurrentPageId(), "", sessionContext));
		
		return 1;
		
	}

}
