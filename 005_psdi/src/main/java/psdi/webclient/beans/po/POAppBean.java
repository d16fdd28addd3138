package psdi.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.app.po.PORemote;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXRequiredFieldException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Application bean for purchase orders.
 */
public class POAppBean extends StatefulAppBean
{
	/**
	 * Invokes the createChange method on the PO that prompts user for change and creates a changeorder
	 * 
	 * @return int
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int CREATECHG() throws RemoteException, MXException
	{
		PORemote poRemote = (PORemote) getMbo();
		// This call performs the PO's change-order check; nothing else is done here.
		poRemote.canCreateChangeOrder();
		return 2;
	}

	/**
	 * Copies data in PRLine selected by user from Add Requisitions to the PO Line.
	 * 
	 * @return int
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int COPYPRLNPO() throws MXException, RemoteException
	{
		WebClientEvent event = sessionContext.getCurrentEvent();
		event = sessionContext.getCurrentEvent();

		try
		{
			// Pending changes are saved first. A save error is shown in a message box and 1 is
			// returned instead of propagating the error.
			if (toBeSaved())
			{
				save();
			}

			return 2;
		}
		catch (MXException e)
		{
			Utility.showMessageBox(event, e);
			return 1;
		}
	}

	/**
	 * Invokes the createContract method on the PO that prompts user to create contract for this PO
	 * 
	 * @return int
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int CREATECONT() throws RemoteException, MXException
	{
		PORemote poRemote = (PORemote) getMbo();
		poRemote.checkingBeforeCreateContract();
		return 2;
	}

	/**
	 * Checks if a receipt exists for the PO and if matl has been received, not equal to fr
	 * 
	 * @return int - outcome handled by tbform
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int COMPLRECPT() throws RemoteException, MXException
	{
		PORemote poRemote = (PORemote) getMbo();
		// Unsaved changes are saved before the receipt check runs.
		if (toBeSaved())
		{
			save();
		}
		poRemote.checkingBeforeCompleteReceipts();
		return 2;
	}

	/**
	 * Initializes the app by setting result set list to only display current purchase orders.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void initializeApp() throws MXException, RemoteException
	{
		// if the app is not to launched in app link mode then we need to default
		// it to show current only po by setting the historyflag to 0
		if (!app.inAppLinkMode())
		{
			DataBean resultsBean = app.getResultsBean();
			// Uses the locale's display form of "no", so the list starts filtered on historyflag.
			resultsBean.setQbe("historyflag", MXFormat.getDisplayNoValue(clientSession.getLocale()));
			resultsBean.reset();
		}

		// Runs after the QBE is set, so the first query already uses the filter.
		super.initializeApp();
	}

	/**
	 * Handles inline edit of child po line Mbo's and validates them if a user edits them inline on Parent Mbo Just
	 * having this bean supersede the statefullappbean so we can style the message shown to user on mxe exception
	 * 
	 * @return int
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int SAVE() throws MXException, RemoteException
	{
		WebClientEvent event = sessionContext.getCurrentEvent();
		event = sessionContext.getCurrentEvent();

		PORemote po = (PORemote) this.getMbo();

		DataBean polinesTable = app.getDataBean("polines_poline_table");
		if (polinesTable != null && polinesTable.toBeSaved())
		{
			MboRemote poline = null;
			int b = 0;
			// Walks the table rows by index until getMbo returns null.
			while ((poline = polinesTable.getMbo(b)) != null)
			{
				b++;
				if (poline.toBeSaved())
				{// found one to be saved
					try
					{
						// Only two kinds of validation error leave this loop: required-field
						// errors when deep required is enabled, and system/null errors. Other
						// application errors are ignored here, and super.SAVE() runs regardless.
						poline.validate();
					}
					catch (psdi.util.MXApplicationException mxe)
					{
						if (app.deepRequiredEnabled() && (mxe instanceof MXRequiredFieldException))
						{
							throw mxe;
						}

						if (mxe.getErrorGroup().equalsIgnoreCase("system") && mxe.getErrorKey().equalsIgnoreCase("null"))
						{
							Object[] linenum =
							{ poline.getString("polinenum") };
							// Rethrown with the PO line number so the message names the failing
							// line, keeping the original error as cause.
							throw new psdi.util.MXApplicationException("po", "polineproblem", linenum, mxe);
						}
					}
				}
			}
		}
		return super.SAVE();
	}

	/**
	 * Receives the value from the revision number dialog and sets the revision on the po
	 * 
	 * @return int - outcome will be handled by a plugin tbform
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int REVPO() throws RemoteException, MXException
	{
		// this is needed because users might call us from an empty set and just qbe and come to us
		// and their desc will not be protected in this case and when they switch tabs to revise it
		// will complain that the desc was not defaulted to a revised desc so force it
		String desc = app.getAppBean().getString("description");
		app.getAppBean().getMbo().setFieldFlag("description", 512L, true);
		app.getAppBean().getMbo().setValue("description", desc, 2L);
		// Saved before canRevisePO so the check sees the forced description.
		app.getAppBean().save();

		PORemote poRemote = (PORemote) getMbo();
		poRemote.canRevisePO();
		return 2;
	}

	/**
	 * Overrides the standard ROUTEWF() function so that the user is marked non-interactive while the workflow is
	 * routed and set back to interactive afterwards.
	 */
	public int ROUTEWF() throws MXException, RemoteException
	{
		PORemote poRemote = (PORemote) getMbo();

		if (toBeSaved())
		{
			save();
		}

		UserInfo userInfo = poRemote.getUserInfo();
		// The user is non-interactive only while super.ROUTEWF() runs. Both paths set interactive
		// back to true, whatever it was before.
		userInfo.setInteractive(false);

		int ret = 0;
		try
		{
			ret = super.ROUTEWF();

			userInfo.setInteractive(true);
			return ret;
		}
		catch (Exception e)
		{
			userInfo.setInteractive(true);
			// Java's precise rethrow lets e leave as the MXException or RemoteException that the
			// try block can throw.
			throw e;
		}
	}
}
