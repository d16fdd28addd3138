/*
 * Handles the security-group screen for object structures, where a group is granted or revoked
 * options across an application table and its option tables. Each grant or revoke action runs in
 * two calls: a first call with no answer shows a confirmation box, and a later call carrying OK
 * sets one option on every row through markAll. markAll relies on markAllLoop, which walks the set
 * by index, skips rows already at the target value and skips rows that fail with a SigPrereq
 * error. Every change is followed by refreshes of the os_app_table, os_sigmain_table and
 * os_sigo_table beans, so the three grids show the new values.
 */
package psdi.webclient.beans.securgroup;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class ObjectStructuresBean extends DataBean {
	
	public ObjectStructuresBean() { 
	} 
	
	public synchronized void setValue (int nRow, String attribute, String value, 
			long accessModifier) throws MXException 
	{
		// The parent's setValue runs first, so the tables refreshed below reload with the new
		// value. Attributes other than authorized (compared without case) trigger no refresh.
		super.setValue(nRow, attribute, value, accessModifier);
		
		if (attribute.equalsIgnoreCase("authorized"))
		{
			// Refresh the related tables after an authorization change
			DataBean sigoParent;
			DataBean sigoChild;
			sigoParent = app.getDataBean("os_app_table");
			sigoParent.refreshTable();
			sigoChild = app.getDataBean("os_sigmain_table");
			sigoChild.refreshTable();
			sigoChild = app.getDataBean("os_sigo_table");
			sigoChild.refreshTable();
		}
	}
	
	// The grant and revoke methods below ask for confirmation first and then
	// use markAll(...) to set the option on every row of the application table.
	public int appgrant_read()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		// A negative return means the box has not been answered yet, so it is shown. Only an
		// answer of OK applies the change; any other answer returns 1 and changes nothing.
		if (msgRet < 0)
		{
			// The box is keyed by group signature and id appGrantRead and has no parameters. The
			// user's answer comes back through a later call of this method, whose event then
			// carries a non-negative return.
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantRead", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			// markAll always returns 1, so this method returns 1 on every path.
			return markAll(appSet, "READ", true);
		}
		return 1;
	}
	
	/**
	 * Same two-step pattern as appgrant_read, applied to the INSERT option.
	 */
	public int appgrant_insert()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantInsert", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			return markAll(appSet, "INSERT", true);
		}
		return 1;
	}
	
	
	/**
	 * Same two-step pattern, applied to the SAVE option.
	 */
	public int appgrant_save()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantSave", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			return markAll(appSet, "SAVE", true);
		}
		return 1;
	}
	
	/**
	 * Same two-step pattern, applied to the DELETE option.
	 */
	public int appgrant_delete()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantDelete", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			return markAll(appSet, "DELETE", true);
		}
		return 1;
	}
	
	/**
	 * The revoke methods pass false, so markAllLoop changes only rows whose option is currently
	 * true.
	 */
	public int apprevoke_read()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeRead", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			return markAll(appSet, "READ", false);
		}
		return 1;
	}
	
	public int apprevoke_insert()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeInsert", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			return markAll(appSet, "INSERT", false);
		}
		return 1;
	}
	
	
	public int apprevoke_save()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeSave", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			return markAll(appSet, "SAVE", false);
		}
		return 1;
	}
	
	public int apprevoke_delete()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeDelete", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			return markAll(appSet, "DELETE", false);
		}
		return 1;
	}
	
	/**
	 * READ is set on all rows first, then SAVE, INSERT and DELETE. Because markAllLoop skips rows
	 * that fail with SigPrereq, the order decides which options are already set when each later
	 * one is tried.
	 */
	public int appgrant_all()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appGrantAll", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			// Each markAll call also refreshes the os_sigmain_table and os_sigo_table beans, so
			// these four calls refresh them four times.
			markAll(appSet, "READ", true);
			markAll(appSet, "SAVE", true);
			markAll(appSet, "INSERT", true);
			return markAll(appSet, "DELETE", true);
		}
		return 1;
	}
	
	public int apprevoke_all()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if (msgRet < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "appRevokeAll", null);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			DataBean bean = app.getDataBean("os_app_table");
			MboSetRemote appSet = bean.getMboSet();
			// Revokes in the reverse order of appgrant_all, with READ cleared last.
			markAll(appSet, "DELETE", false);
			markAll(appSet, "INSERT", false);
			markAll(appSet, "SAVE", false);
			return markAll(appSet, "READ", false);
		}
		return 1;
	}
	
	/**
	 * Grants every option of the current application row and then marks every row of os_sigo_table
	 * as authorized.
	 */
	public int allsigoauthorized()
	throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		DataBean bean = app.getDataBean("os_app_table");
		MboSetRemote appSet = bean.getMboSet();
		// When the application table has no current row, the method returns 1 without showing any
		// box.
		MboRemote appMbo = appSet.getMbo();
		if (appMbo==null)
			return 1;
		if (msgRet < 0)
		{
			String[] params = new String[1];
			// The current row's description fills the single parameter of the sigoGrant message.
			params[0] = appMbo.getString("description");
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "signature", "sigoGrant", params);
		}
		else if (msgRet == MXApplicationYesNoCancelException.OK )
		{
			// Update parent first!
			String [] appAttrs = {"read", "save", "insert", "delete"}; 
			for (int xx=0; xx<appAttrs.length; xx++)
			{ 
				String attrName = appAttrs[xx];
				try 
				{
					// A row option that is already true, or whose value is read-only, is left as
					// it is.
					if (!appMbo.getBoolean(attrName) && !        // Read-only attributes are left unchanged
									appMbo.getMboValueData(attrName).isReadOnly())
					{
						appMbo.setValue(attrName, true);
					}
				} 
				catch (MXException e)
				{
					// A SigPrereq failure only skips this attribute, and the loop moves on to the
					// next one.
					if (!e.getErrorKey().equals("SigPrereq"))
					{
						throw e;  // Rethrow anything but the SigPrereq error
					}
				}
			}
			// Now update all of the children...
			bean = app.getDataBean("os_sigo_table");
			MboSetRemote sigoSet = bean.getMboSet();
			// A null option name makes markAll set authorized with two passes and then refresh all
			// three tables, including os_app_table.
			return markAll(sigoSet, null, true);

		}
		return 1;
	}
	
		
	
	// Sets the attribute named by optionName to value on every row of the set.
	// When optionName is null or empty, the [authorized] attribute is used; when
	// it is null, the set is passed over a second time.
	protected int markAll(MboSetRemote mboSet, String optionName, boolean value) throws MXException, RemoteException 
	{
		// For example, "READ" sets READ in one pass, "" sets authorized in one pass, and null sets
		// authorized in two passes.
		String updateAttr = optionName;
		if (updateAttr == null || updateAttr.equals(""))
			updateAttr = "authorized";
		
		mboSet = markAllLoop(mboSet, updateAttr, value);
		
		if (optionName == null)
			mboSet = markAllLoop(mboSet, updateAttr, value);
			
		// refreshTable() refreshes this bean's own table before the other named beans.
		refreshTable();
		// Refresh the dependent tables
		if (!updateAttr.equals("authorized"))
		{
			DataBean sigoChild;
			sigoChild = app.getDataBean("os_sigmain_table");
			sigoChild.refreshTable();
			sigoChild = app.getDataBean("os_sigo_table");
			sigoChild.refreshTable();
		}
		else
		{
			// Refresh the application table and its option tables
			DataBean sigoParent;
			DataBean sigoChild;
			sigoParent = app.getDataBean("os_app_table");
			sigoParent.refreshTable();
			sigoChild = app.getDataBean("os_sigmain_table");
			sigoChild.refreshTable();
			sigoChild = app.getDataBean("os_sigo_table");
			sigoChild.refreshTable();
		}
		return 1;
	}
	
	/**
	 * Scans from index 0 until getMbo returns null and returns the first row whose optionname
	 * matches without regard to case. If no row matches, it returns null.
	 */
	private MboRemote getSigoMbo(MboSetRemote sigoSet, String optionName) 
	throws MXException, RemoteException
	{
		MboRemote sigoTest = null;
		MboRemote nullMbo = null;
		int xx=0;
		boolean foundIt = false;
		while ((sigoTest = sigoSet.getMbo(xx)) != null)
		{
			if (sigoTest.getString("optionname").equalsIgnoreCase(optionName))
			{
				foundIt = true;
				break;
			}
			
			xx++;
		}
		if (foundIt)
			return sigoTest;
		return nullMbo;	
	}

	// Sets updateAttr to value on each row that differs, skipping read-only
	// values and rows that fail with a SigPrereq error.
	private MboSetRemote markAllLoop(MboSetRemote mboSet, String updateAttr, boolean value) throws MXException, RemoteException {
		MboRemote mbo = null;
		int xx=0;
		// getMbo(xx) returns null once xx passes the last row, which ends the loop.
		while ((mbo = mboSet.getMbo(xx)) != null)
		{
			// A row already at the target value is skipped. For example, with value true and a row
			// holding true, only the index advances.
			if (value && mbo.getBoolean(updateAttr) || !value && !mbo.getBoolean(updateAttr))
				xx++;
			else
			{
				try 
				{
					// A read-only value is not set, but the index still advances, so the loop
					// never stalls on that row.
					if (!mbo.getMboValueData(updateAttr).isReadOnly())
						mbo.setValue(updateAttr, value);
					xx++;
				} 
				catch (MXException e)
				{
					// A row rejected with SigPrereq keeps its old value and the walk continues
					// with the next row.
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
		// Returns the same set it was given.
		return mboSet;
	}

}
