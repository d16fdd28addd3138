package psdi.plusg.webclient.beans.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgreg.PlusGRegulationRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGRegOwnerGroupBean extends DataBean
{
	/**
	 * This method is used to set the owner group of the record to be assigned
	 * @exception MXException, RemoteException
	 * @return A int Code
	 */
	public int selectrecord() throws MXException, RemoteException 
	{
		// Get the selected record.
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);

		// On the list tab the chosen group is given to every record the results bean holds and
		// saved at once. On the main tab only the current record changes, and it is not saved
		// here.
		if (app.onListTab())
		{
			ResultsBean rsb = app.getResultsBean();
			for (int i = 0; i < rsb.count(); i++) 
			{
				MboRemote mbo = rsb.getMbo(i);
				changeMboOwnerGroup(mbo, getMbo(row).getString("persongroup"));
			}
			rsb.save();
		}
		else
		{
			changeMboOwnerGroup(app.getDataBean().getMbo(),getMbo(row).getString("persongroup"));
			app.getDataBean().refreshTable();
		}
	
		// Close the Search Dialog Box.
		WebClientEvent clientEvent = new WebClientEvent("dialogclose",
				app.getCurrentPageId(), null, clientSession);
		WebClientRuntime.sendEvent(clientEvent);
		return 1;
	}
	
	protected void changeMboOwnerGroup(MboRemote mbo,String personid) throws RemoteException, MXException 
	{
		// The value passed in is the persongroup column of the chosen row. Null records and
		// records that are not regulations are skipped.
		if (mbo != null && mbo instanceof PlusGRegulationRemote)
			((PlusGRegulationRemote) mbo).setOwnerGroup(personid);
	}
}
