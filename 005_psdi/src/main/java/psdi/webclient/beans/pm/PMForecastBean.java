package psdi.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PMRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean for the PM Forecasting Dialog
 * This bean implements doforecast which either spawns a Long-Op instance or
 * if the async flag is set, sends a dialog close event.
 */
public class PMForecastBean extends DataBean
{
	private boolean asyncFound = false;
	private boolean isAsync = false;

	public PMForecastBean()
	{
	}

	/**
	 * Checks GENERATEFO access on the list tab and tells the PM whether
	 * the dialog was opened from the list tab
	 * @exception MXException
	 */
	public void initialize() throws MXException, RemoteException
	{
		boolean listTab = false;
		MboRemote refMbo = app.getAppBean().getMbo();

		if (app.onListTab())
		{
			listTab = true;
			if (refMbo != null)
				refMbo.sigOptionAccessAuthorized("GENERATEFO"); // if fore-cast button pressed for List
										// tab then do security check for
										// GENERATEFO before constructing the
										// dialog.
		}
		// The list-tab flag is set on any PM-based record, including false when the dialog is
		// opened from the record tab.
		if (refMbo != null && refMbo.isBasedOn("PM"))
			((PMRemote)refMbo).setOnSKDPMListTab(listTab);
		super.initialize();
	}

	/**
	 * The value is read once and reused until doforecast fails, which clears asyncFound.
	 */
	private boolean isAsync() throws MXException, RemoteException
	{
		// cache the async flag instead of calling getBoolean() repeatedly
		if (!asyncFound)
		{
			isAsync = getBoolean("async");
			asyncFound = true;
		}
		asyncFound = true;
		return isAsync;
	}

	public int doforecast() throws MXException, RemoteException
	{
		try
		{
			if (app.onListTab())
			{
				if (!clientSession.hasLongOpStarted())
				{
					if (app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
					{
					app.getResultsBean().hasRecordsForAction();
				} else {
						// Without the table-state flag, every row up to count() is selected before
						// the long op starts.
						MboSetRemote pmSet = app.getResultsBean().getMboSet();
						MboRemote mbo = null;
						int i = 0;
						for (i = 0; i < pmSet.count(); i++){
							mbo = pmSet.getMbo(i);
							if(mbo != null)
								mbo.select(); 
						}
					}
				}
				MboRemote remy = app.getResultsBean().getMbo(0);
				// Async runs save at once and close the dialog without a long op.
				if (isAsync())
				{
					if (remy != null)
					{
						save(remy);
					}
					WebClientRuntime.sendEvent(
						new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
				} else
				{
					if (clientSession.runLongOp(this, "doforecast"))
						save(remy);
				}
			} else
			{
				if (!isAsync())
				{
					if (clientSession.runLongOp(this, "doforecast"))
					{
						save();
					}
				} else
				{
					save();
					WebClientRuntime.sendEvent(
						new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
				}
			}
			// When warnings exist, the close is queued rather than sent at once.
			if (!isAsync() && clientSession.hasLongOpCompleted())
			{
				if (clientSession.hasWarnings())
					clientSession.queueEvent(
						new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
				else
					WebClientRuntime.sendEvent(
						new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			}
			if (app.onListTab())
			{
				app.getResultsBean().recHasChanged();
			}
			app.getAppBean().fireStructureChangedEvent();
			((AppBean)app.getAppBean()).refreshTable();
		} catch (MXException e)
		{
			// Clearing the cache makes the next attempt read async again.
			asyncFound = false;
			throw e;
		}
		return 1;
	}
}
