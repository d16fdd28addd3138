/*
 * Drives the shift log application's web client: the list tab shows only records flagged as shift
 * logs, six grid actions go through canEdit so they proceed only while the current record is not
 * in a read-only status, and two detail dialogs open only for records that have been saved. When
 * canEdit refuses an action it shows the editableStatus message, filled with the translated
 * INACTIVE status, and returns 0.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGShiftLogAppBean extends AppBean
{
	public void initializeApp() throws MXException, RemoteException
	{
		super.initializeApp();
		// Runs after the superclass has set up the results bean, fixing the isshiftlog filter to
		// true on the list query.
		resultsBean.setQbe("isshiftlog", "true");
	}
	
	public int PLUSGCRSR() throws RemoteException, MXException
	{			
		// Each of these six action handlers returns canEdit's value unchanged: 2 when the record
		// can be acted on, 0 otherwise.
		return this.canEdit();
	}	
		
	public int PLUSGCRINC() throws MXException, RemoteException
	{
		return this.canEdit();
	}
	 
	public int PLUSGCRDEF() throws MXException, RemoteException
	{
		return this.canEdit();
	}
	
	public int CREATECOMM() throws MXException, RemoteException
	{
		return this.canEdit();
	}
	
	public int PLUSGMTRD() throws MXException, RemoteException
	{
		return this.canEdit();
	}
	
	public int PLUSGAPPTP() throws MXException, RemoteException
	{
		return this.canEdit();
	}
	
	public int PLUSGVWDET() throws MXException, RemoteException
	{
		// On the list tab the list variant of the dialog opens without a save check; on other tabs
		// an unsaved new record raises mustSave before the dialog opens.
		if(app.onListTab())
			this.clientSession.loadDialog("list_PLUSGVWDET"); 
		else
		{
			MboRemote mboRemote = app.getAppBean().getMbo();	
			if (mboRemote != null && mboRemote.toBeAdded())
				throw new MXApplicationException("plusgsystem", "mustSave");
			
			this.clientSession.loadDialog("PLUSGVWDET"); 
		}		
		
		return 1;
	}
	
	public int PLUSGVWBYP() throws MXException, RemoteException
	{		
		// No dialog opens from the list tab, but the handler still returns 1.
		if(!app.onListTab())
		{
			MboRemote mboRemote = app.getAppBean().getMbo();
			if (mboRemote != null && mboRemote.toBeAdded())
				throw new MXApplicationException("plusgsystem", "mustSave");
			
			this.clientSession.loadDialog("PLUSGVWBYP");
		}			
		
		return 1;
	}

	//If the shift log is in a read-only status, user is not allowed to take action on grid buttons
	private int canEdit() throws MXException, RemoteException
	{
		// The default of 0 also covers a null current record, which refuses the action without
		// showing any message.
		int iRetVal = 0;
		WebClientEvent ev = clientSession.getCurrentEvent();
		
		try 
		{
			PlusGShiftLogRemote mboRemote = (PlusGShiftLogRemote)getMbo();		
			if (mboRemote != null) 
			{
				if (!mboRemote.isMboInReadOnlyStatus())
					iRetVal = 2;
				else
				{
					// The status named in the message is the external value of INACTIVE in the
					// PLUSGSHFTLOGSTATUS domain, given bidi formatting in the user's language when
					// that is enabled.
					String sINACTIVE = ((Mbo)mboRemote).getTranslator().toExternalList("PLUSGSHFTLOGSTATUS", "INACTIVE", mboRemote);
					String[] params = {sINACTIVE};
					if (BidiUtils.isBidiEnabled())
						params[0] = BidiUtils.buildAndPush("", "", params[0], getMXSession().getUserInfo().getLangCode());
					clientSession.showMessageBox(ev, "plusgsystem", "editableStatus", params);
					iRetVal = 0;
				}
			}
		} 
		catch (MXException e) 
		{
			// Any MXException from the status check is shown to the user, and the action is
			// refused with 0.
			clientSession.showMessageBox(ev, e);
			iRetVal = 0; 
		}								
	
		return iRetVal;
	}	

}
