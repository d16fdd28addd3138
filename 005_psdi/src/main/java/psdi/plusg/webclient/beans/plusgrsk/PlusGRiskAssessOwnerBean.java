/*
 * Drives the owner person dialog for risk assessments, listing only persons whose status maps to
 * ACTIVE. Picking a row sets that personid as owner on each record in the results bean and saves
 * them together when on the list tab. Otherwise it sets the owner on the app bean's current record
 * and refreshes the table. The dialog is closed afterwards in both cases.
 */
package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgrsk.PlusGRiskAssessRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGRiskAssessOwnerBean extends DataBean
{
	/**
	 * This method returns the Owner Ship Person search dialog . It shows only ACTIVE persons
	 * @exception MXException, RemoteException
	 * @return MboSetRemote
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote mboset = super.getMboSetRemote();
		// Any PERSONSTATUS synonym whose internal value is ACTIVE qualifies, not just the literal
		// value ACTIVE.
		String relationship = "status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
		if (mboset != null)
		{
			mboset.setRelationship(relationship);
			// Requery so only the filtered persons are shown.
			mboset.reset();
		}
		return mboset;
	}

	public int selectrecord() throws MXException, RemoteException
	{
		DataBean CurrentBean = app.getAppBean();
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);

		if (app.onListTab())
		{
			ResultsBean rsb = app.getResultsBean();
			for (int i = 0; i < rsb.count(); i++)
			{
				MboRemote mbo = rsb.getMbo(i);
				// The person id comes from the row picked in this dialog, while the owner is
				// written to the application's record.
				changeMboOwner(mbo,getMbo(row).getString("personid"));
			}
			// One save after the loop commits all the owner changes together.
			rsb.save();
		}
		else
		{
			changeMboOwner(CurrentBean.getMboOrZombie(),getMbo(row).getString("personid"));
			app.getDataBean().refreshTable();
		}
		// Closes the lookup dialog on the current page once the owner is set.
		WebClientEvent clientEvent = new WebClientEvent("dialogclose",
				app.getCurrentPageId(), null, clientSession);
		WebClientRuntime.sendEvent(clientEvent);
		return 1;
	}

	protected void changeMboOwner(MboRemote mbo,String personid) throws RemoteException, MXException
	{
		// Anything that is not a risk assessment is left unchanged.
		if (mbo != null && mbo instanceof PlusGRiskAssessRemote)
			((PlusGRiskAssessRemote) mbo).setOwner(personid);
	}
}
