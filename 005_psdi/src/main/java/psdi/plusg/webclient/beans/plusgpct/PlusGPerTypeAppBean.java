/*
 * Application bean for PlusGPerTypeRemote records that runs the ownership action and guards the
 * comment and work-log actions. PLUSGOWSHP applies ownership to the selected rows on the list tab,
 * or to the current record otherwise. PLUSGCRCOM and PLUSGMODWL both defer to canEdit, which
 * blocks records whose status maps to INACTIVE.
 */
package psdi.plusg.webclient.beans.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgpct.PlusGPerTypeRemote;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This Bean is for setting the Owner and Owner Group
 */
public class PlusGPerTypeAppBean extends StatefulAppBean
{

	public int PLUSGOWSHP() throws RemoteException, MXException 
	{
		PlusGCommonActionsBO.checkZombie(app);
		if (app.onListTab())
		{
			MboSetRemote mbos = resultsBean.getMboSet();
			int count = mbos.count();
			// On the list tab only selected rows are changed. An MXException from one row becomes
			// a warning on the set, so the remaining rows still run, and all warnings are shown
			// before the set is saved.
			for(int i=0;i<count;i++)
			{
				MboRemote tmbo = mbos.getMbo(i);
				if(tmbo.isSelected())
				{
					try
					{
						changeMboOwnership(tmbo);
					}
					catch (MXException mxe)
					{
						mbos.addWarning(mxe);
					}
				}
			}
			clientSession.addMXWarnings(mbos.getWarnings());
			clientSession.handleMXWarnings(false);
			resultsBean.save();
		}
		else
		{
			changeMboOwnership(app.getAppBean().getMbo());
		}
		refreshTable();
		return 1;
	}
	
	protected void changeMboOwnership(MboRemote tmbo) throws RemoteException, 
	MXException
	{
		// Records of any other type are left unchanged.
		if (tmbo instanceof PlusGPerTypeRemote)
		{
			PlusGPerTypeRemote plusgper = (PlusGPerTypeRemote) tmbo;
			plusgper.ownership();
		}
	}
	
	public int PLUSGCRCOM() throws MXException, RemoteException 
	{
		return canEdit();
	}
	
	public int PLUSGMODWL() throws MXException, RemoteException 
	{
		return canEdit();
	}

	/**
	 * Returns 2 only when a current record exists and its status translates to something other
	 * than INACTIVE. An inactive record gets the editableStatus message with the translated
	 * INACTIVE value. An inactive record, a missing record or an MXException all yield 0.
	 */
	private int canEdit() throws MXException, RemoteException 
	{
		int OK = 0;
		// An inactive record cannot be edited; tell the user and stop
		WebClientEvent clientEvent = clientSession.getCurrentEvent();
		try
		{
			MboRemote mbo = getMbo();
			if (mbo != null)
			{
				Translate trans = MXServer.getMXServer().getMaximoDD().getTranslator();
				String status = mbo.getString("status");
				if (trans.toInternalString("PLUSGPERTYPESTATUS", status).equalsIgnoreCase("INACTIVE")) 
					{
						String ext = trans.toExternalList("PLUSGPERTYPESTATUS", "INACTIVE", mbo);
						String[] params = new String[] { ext };
						if (BidiUtils.isBidiEnabled())
						{
							params[0] = BidiUtils.buildAndPush("", "", params[0], getMXSession().getUserInfo().getLangCode());
						}
						clientSession.showMessageBox(clientEvent, "plusgsystem", "editableStatus", params);
					}
				else
					{
						OK = 2;
					}
				}
			}
		catch (MXException mxe)
			{
				clientSession.showMessageBox(clientEvent, mxe);
			}
		return OK;
	}
}
