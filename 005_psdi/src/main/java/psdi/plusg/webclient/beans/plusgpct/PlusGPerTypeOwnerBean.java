/*
 * Dialog bean that lists active persons and assigns the chosen one as owner. getMboSetRemote
 * narrows the list, and selectrecord reads the clicked row's personid, passes it to setOwner on
 * the target records, then closes the dialog.
 */
package psdi.plusg.webclient.beans.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgpct.PlusGPerTypeRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This Bean is for setting the Owner
 */
public class PlusGPerTypeOwnerBean extends DataBean
{
	/**
	 * Keeps only persons whose status is a synonym of ACTIVE in the PERSONSTATUS domain; reset
	 * re-runs the query with that filter.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		final MboSetRemote mboset = super.getMboSetRemote();
		final String relationShip = "status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
		if (mboset != null)
		{
			mboset.setRelationship(relationShip);
			mboset.reset();
		}
		return mboset;
	}

	@Override
	public int selectrecord() throws MXException, RemoteException
	{
		DataBean appbean = app.getAppBean();
        
		int row;
		WebClientEvent event = clientSession.getCurrentEvent();
		row = getRowIndexFromEvent(event);

		if (app.onListTab())
		{
			final ResultsBean rb = app.getResultsBean();
			// On the list tab every row the results bean holds gets the owner, not only selected
			// ones, and the set is then saved. On other tabs the current record, or its zombie, is
			// changed and the table refreshed without a save.
			for (int i = 0; i < rb.count(); i++)
				changeMboOwner(rb.getMbo(i), getMbo(row).getString("personid"));
			rb.save();
		}
		else
		{
			changeMboOwner(appbean.getMboOrZombie(), getMbo(row).getString("personid"));
			app.getDataBean().refreshTable();
		}

		WebClientEvent event1 = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
		WebClientRuntime.sendEvent(event1);
		return 1;
	}

	protected void changeMboOwner(MboRemote tmbo, String owner) throws RemoteException, MXException
	{
		if (tmbo == null || !(tmbo instanceof PlusGPerTypeRemote)) return;
		PlusGPerTypeRemote plper = (PlusGPerTypeRemote) tmbo;
		plper.setOwner(owner);
	}
}
