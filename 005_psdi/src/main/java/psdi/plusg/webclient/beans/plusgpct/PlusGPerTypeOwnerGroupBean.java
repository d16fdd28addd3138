/*
 * Dialog bean that takes the persongroup of the clicked row and assigns it as owner group, then
 * closes the dialog. On the list tab it goes to each row held by the results bean, which is then
 * saved; otherwise it goes to the data bean's current record.
 */
package psdi.plusg.webclient.beans.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgpct.PlusGPerTypeRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This Bean is for setting the Owner Group
 */
public class PlusGPerTypeOwnerGroupBean extends DataBean
{
	@Override
	public int selectrecord() throws MXException, RemoteException
	{
		int row;
		WebClientEvent event = clientSession.getCurrentEvent();
		row = getRowIndexFromEvent(event);

		if (app.onListTab())
		{
			final ResultsBean rb = app.getResultsBean();
			for (int i = 0; i < rb.count(); i++)
				changeMboOwnerGroup(rb.getMbo(i), getMbo(row).getString("persongroup"));
			rb.save();
		}
		else
		{
			changeMboOwnerGroup(app.getDataBean().getMbo(), getMbo(row).getString("persongroup"));
			app.getDataBean().refreshTable();
		}

		// Sending dialogclose for the current page closes the selection dialog once the change is
		// applied.
		WebClientEvent event1 = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
		WebClientRuntime.sendEvent(event1);
		return 1;
	}

	protected void changeMboOwnerGroup(MboRemote tmbo, String ownerGroup) throws RemoteException, MXException
	{
		// Null records and records that are not PlusGPerTypeRemote are skipped silently.
		if (tmbo == null || !(tmbo instanceof PlusGPerTypeRemote)) return;
		PlusGPerTypeRemote plper = (PlusGPerTypeRemote) tmbo;
		plper.setOwnerGroup(ownerGroup);
	}
}
