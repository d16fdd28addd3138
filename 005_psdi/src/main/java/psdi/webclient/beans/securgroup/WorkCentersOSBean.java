package psdi.webclient.beans.securgroup;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Same authorization pattern as ObjectStructuresBean, but for the wc_os_authorize and
 * wc_os_authorize_options tables, with no grant or revoke actions.
 */
public class WorkCentersOSBean extends DataBean {
	
	public WorkCentersOSBean() { 
	} 
	
	public synchronized void setValue (int nRow, String attribute, String value, 
			long accessModifier) throws MXException 
	{
		super.setValue(nRow, attribute, value, accessModifier);
		
		if (attribute.equalsIgnoreCase("authorized"))
		{
			// Refresh the related tables after an authorization change
			DataBean sigoChild2;
			DataBean sigoChild3;
			sigoChild2 = app.getDataBean("wc_os_authorize");
			sigoChild2.refreshTable();
			sigoChild3 = app.getDataBean("wc_os_authorize_options");
			sigoChild3.refreshTable();
		}
	}
	public int execute() throws MXException, RemoteException
    {
        // The main save runs first. The authorize table is saved through its own bean afterwards.
        super.execute();

        // Save Authorize table
        DataBean bean=app.getDataBean("wc_os_authorize");
        bean.save();


        return 1;
    }
	
	public int allsigoauthorized()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		DataBean bean = app.getDataBean("wc_os_authorize");
		MboSetRemote appSet = bean.getMboSet();
		MboRemote appMbo = appSet.getMbo();
		if (appMbo==null)
			return 1;
		if (msgRet < 0)
		{
			String[] params = new String[1];
			// The message shows the description of the first MAXINTOBJECT row related to the
			// current authorize row.
			params[0] = appMbo.getMboSet("MAXINTOBJECT").getMbo(0).getString("description");
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "sigoGrant", params);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			// Now update all of the children...
			bean = app.getDataBean("wc_os_authorize_options");
			MboSetRemote sigoSet = bean.getMboSet();
			// A null option name sets authorized on every option row, with two passes.
			return markAll(sigoSet, null, true);

		}
		return 1;
	}
	
		
	
	// Sets the attribute named by optionName to value on every row of the set.
	// When optionName is null or empty, the [authorized] attribute is used; when
	// it is null, the set is passed over a second time.
	protected int markAll(MboSetRemote mboSet, String optionName, boolean value) throws MXException, RemoteException 
	{
		String updateAttr = optionName;
		if (updateAttr == null || updateAttr.equals(""))
			updateAttr = "authorized";
		
		// Rows that fail with SigPrereq are skipped. The second pass, made only for a null name,
		// retries rows whose prerequisites were set later in the first pass.
		mboSet = markAllLoop(mboSet, updateAttr, value);
		
		if (optionName == null)
			mboSet = markAllLoop(mboSet, updateAttr, value);
			
		refreshTable();
		// Refresh the dependent tables
		if (!updateAttr.equals("authorized"))
		{
			DataBean sigoChild2;
			sigoChild2 = app.getDataBean("wc_os_authorize_options");
			sigoChild2.refreshTable();
		}
		else
		{
			// Refresh the authorize table and its options table
			DataBean sigoChild2;
			DataBean sigoParent;
			sigoParent = app.getDataBean("wc_os_authorize");
			sigoParent.refreshTable();
			sigoChild2 = app.getDataBean("wc_os_authorize_options");
			sigoChild2.refreshTable();
		}
		return 1;
	}
	

	// Sets updateAttr to value on each row that differs, skipping read-only
	// values and rows that fail with a SigPrereq error.
	private MboSetRemote markAllLoop(MboSetRemote mboSet, String updateAttr, boolean value) throws MXException, RemoteException {
		MboRemote mbo = null;
		int xx=0;
		// Each row is visited once. Rows already at the target value and read-only values are left
		// alone.
		while ((mbo = mboSet.getMbo(xx)) != null)
		{
			if (value && mbo.getBoolean(updateAttr) || !value && !mbo.getBoolean(updateAttr))
				xx++;
			else
			{
				try 
				{
					if (!mbo.getMboValueData(updateAttr).isReadOnly())
						mbo.setValue(updateAttr, value);
					xx++;
				} 
				catch (MXException e)
				{
					if (e.getErrorKey().equals("SigPrereq"))
					{
						xx++;
						continue;
					}
					else
						throw e;  // Rethrow anything but the SigPrereq error
				}
			}
		}
		return mboSet;
	}

}
