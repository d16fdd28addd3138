/*
 * Applies a status change to locations from the list tab, and supplies the status choices for that
 * dialog. On other tabs execute does nothing, and getList defers to DataBean.
 */
package psdi.webclient.beans.location;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;

public class LocationChangeStatusBean extends DataBean
{

	/**
	 * Acts only on the list tab. With flag 32768 set, only selected rows change status, and a row
	 * whose change fails is skipped with a warning. Without it, every loaded row is selected and saved
	 * through the first row.
	 */
	public int execute() throws MXException, RemoteException
	{
		StatefulMboRemote statefulMbo = null;

		if (app.onListTab())
		{
			if (app.getResultsBean().getTableStateFlags().isFlagSet(
					32768L))
			{

				// Returns early when the results bean reports no records to act on.
				if (!app.getResultsBean().hasRecordsForAction())
					return 1;

					int count = 0;
					Vector selected = app.getResultsBean().getSelection();
					for (int x = 0; x < selected.size(); x++)
					{
						try
						{
							statefulMbo = (StatefulMboRemote) selected
									.elementAt(x);
							// The new status comes from this bean's status field and is applied
							// with no memo.
							statefulMbo.changeMaxStatus(getString("status"), null, "");
							count++;
						}
						catch (MXException mxe)
						{
							clientSession.addWarning(mxe);
						}
					}
					// The save goes through the last selected row, whether or not its own change
					// succeeded.
					save(statefulMbo);
				}
				else 
				{
					int i = 0;
					statefulMbo = (StatefulMboRemote) app.getResultsBean()
							.getMbo(i);
					// Selects rows until getMbo returns null, which means past the last loaded
					// row.
					while (statefulMbo != null)
					{
						statefulMbo.select();

						statefulMbo = (StatefulMboRemote) app
								.getResultsBean().getMbo(++i);
					}

					if (app.getResultsBean().getMbo(0) != null)
					{
						save(app.getResultsBean().getMbo(0));
					}

				}
		}

		return 1;

	}

	public synchronized MboSetRemote getList(int nRow, String attribute)
			throws MXException, RemoteException
	{
		if (!app.onListTab())
		{
			return super.getList(nRow, attribute);
		}

		// STATUS choices come from the owner of this bean's record when there is one, otherwise
		// from the current results row.
		if (attribute.equalsIgnoreCase("STATUS"))
		{

			StatefulMbo owner = (StatefulMbo) getMbo().getOwner();
			ResultsBean rb = app.getResultsBean();
			StatefulMboRemote mbo = (StatefulMboRemote) rb.getMbo();

			if (owner != null)
				return (owner.getStatusList());
			else
				return (mbo.getStatusList());
		}

		return super.getList(nRow, attribute);
	}
}
