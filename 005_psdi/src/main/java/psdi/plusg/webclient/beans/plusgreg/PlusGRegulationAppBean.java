package psdi.plusg.webclient.beans.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGRegulationAppBean extends AppBean 
{

	/**
	 * Both actions go ahead only when canEdit returns 2. A return of 0 stops them.
	 */
	public int CREATECOMM() throws MXException, RemoteException 
	{
		return canEdit();
 	}
 
 	public int MODDELWL() throws MXException, RemoteException 
 	{
 		return canEdit();
 	}
 
 	/**
	 * This method is used to check whether records are editable or not. If the status is INACTIVE then the record is not editable.
	 * @exception MXException, RemoteException
     * returns 0-not allowed 2-allowed.
	 * @return int code
	 */
 	private int canEdit() throws MXException, RemoteException 
 	{
 		WebClientEvent event = clientSession.getCurrentEvent();
 		int selectedIndex = 0;
 		try
 	 	{
 	 		MboRemote mbo = getMbo();
			if (mbo != null) 
 			{
		 		Translate tran = MXServer.getMXServer().getMaximoDD().getTranslator();
				// The status is compared by its internal value, so any synonym of INACTIVE blocks
				// editing, whatever it is called on screen.
				if (tran.toInternalString("PLUSGREGSTATUS", mbo.getString("status")).equalsIgnoreCase("INACTIVE")) 
				{
					// The message lists the external values that map to INACTIVE.
					String actionssputs = tran.toExternalList("PLUSGREGSTATUS", "INACTIVE", mbo);
					String[] params = new String[] { actionssputs };
					if (BidiUtils.isBidiEnabled()) 
						params[0] = BidiUtils.buildAndPush("", "", params[0], getMXSession().getUserInfo().getLangCode());
					clientSession.showMessageBox(event, "plusgsystem", "editableStatus",params);
 				} 
 				else
				{
 					selectedIndex = 2;
 				}
 			} 
 			else
			{
				selectedIndex = 0;
 			}
 		} 
 		catch (MXException mxe) 
 		{
 			// Errors are shown to the user instead of being thrown, and the action is then refused
 			// with 0.
 			clientSession.showMessageBox(event, mxe);
 			selectedIndex = 0;
 		}
 		return selectedIndex;
 	}
 	
	/**
	 * This method is used to set the owner ship of the record .
	 * @exception RemoteException, MXException
	 * @return A int Code
	 */
 	public int PLUSGOWSHP() throws RemoteException, MXException
 	{
 		// Handle zombie records.
 		PlusGCommonActionsBO.checkZombie(app);
 		if (app.onListTab())
 		{
 			// An empty selection fails the whole action before any record is touched.
 			if (resultsBean.getSelection().isEmpty())
 				throw new MXApplicationException("plusgsystem", "actionNoMbo");

 			MboSetRemote mboset = resultsBean.getMboSet();		
 			for (int i = 0, cnt = mboset.count(); i < cnt; i++) 
 			{
 				MboRemote mbo = mboset.getMbo(i);
 				if (mbo.isSelected())
 				{
 					// collect failures as warnings so the other selected
 					// records can still succeed
 					try 
 					{
 						changeMboOwnership(mbo);
 					} 
 					catch (MXException mxe) 
 					{
 						mboset.addWarning(mxe);
 					}
 				}
 			}
 			clientSession.addMXWarnings(mboset.getWarnings());
 			// Warnings from records that failed are handed to the session. The save still runs, so
 			// the records that succeeded are stored.
 			clientSession.handleMXWarnings(false);
 			resultsBean.save();
 		}
 		else
 		{
 			// On the main tab an error is not caught, and nothing is saved here.
 			changeMboOwnership(app.getAppBean().getMbo());
 		}
 		// We need to refresh the table. 
 		refreshTable();
 		return 1;
 	}
	
	protected void changeMboOwnership(MboRemote mbo) throws RemoteException, MXException 
	{
		// A null record fails the instanceof test and is skipped.
		if (mbo instanceof PlusGRegulationRemote)
			((PlusGRegulationRemote) mbo).ownership();
	}


}
