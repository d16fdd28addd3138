/*
 * Generates work orders from PMs through a dialog. dogenerate checks e-signature and, off the list
 * tab, asks the owning PM whether forecast work may be generated. It then calls execute, which
 * saves at once when the async attribute is set or inside a long operation otherwise, and finally
 * closes the dialog and refreshes the table. On the list tab, execute saves the records chosen for
 * action, or first selects every record in the result set. beforedialogok checks e-signature and
 * then sends dialogok.
 */
package psdi.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PM;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.repfacility.OrgSetDependentForConditionalUIBean;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

// Generates work orders from PMs
public class PMWOGenBean extends OrgSetDependentForConditionalUIBean {

	public int dogenerate() throws MXException, RemoteException {
		// The check runs when async is set or the long operation has not completed, so a
		// synchronous completing pass skips it.
		if (getMbo().getBoolean("async") || !clientSession.hasLongOpCompleted())
			checkESigAuthenticated("generatewo");
		if (!app.onListTab() && !getMbo().getBoolean("async")) {
			// The PM decides from the first record's USEFREQUENCY; DELETEREFORECASTCANCEL returns
			// before anything is generated.
			int deleteReforecastFlag = ((PM) getMbo(0).getOwner())
					.canGenerateForecastWork(getMbo(0).getBoolean(
							"USEFREQUENCY"));
			if (deleteReforecastFlag == PM.DELETEREFORECASTCANCEL)
				return 1;
		}
		execute();
		if (!getMbo().getBoolean("async")) {
			if (clientSession.hasLongOpCompleted()) {
				// With warnings the close is queued rather than sent at once.
				if (clientSession.hasWarnings())
					clientSession.queueEvent(new WebClientEvent("dialogclose",
							app.getCurrentPageId(), null, clientSession));
				else
					// refresh and close
					WebClientRuntime.sendEvent(new WebClientEvent(
							"dialogclose", app.getCurrentPageId(), null,
							clientSession));
			}
		} else {
			clientSession.queueEvent(new WebClientEvent("dialogclose", app
					.getCurrentPageId(), null, clientSession));

		}
		if (clientSession.hasLongOpCompleted())
			app.getAppBean().fireStructureChangedEvent();
		// refresh table
		((AppBean) app.getAppBean()).refreshTable();
		return 1;
	}

	public int execute() throws MXException, RemoteException {

		MboRemote remy = null;
		if (app.onListTab()) {
			// With results-table flag 32768 set, only records chosen for action are saved, and
			// nothing is saved if there are none.
			if (app.getResultsBean().getTableStateFlags()
					.isFlagSet(32768L)) {
				if (app.getResultsBean().hasRecordsForAction()) {
					remy = app.getResultsBean().getMbo(0);
					if (getMbo().getBoolean("async"))
						save(remy);
					else {
						if (clientSession.runLongOp(this, "execute"))
							save(remy);
					}
				}
			} else {
				if (getMbo().getBoolean("async")) {
					// Select every record in the result set

					int i = 0;
					remy = app.getResultsBean().getMbo(i);
					// Selects records until getMbo returns null; an empty result set saves
					// nothing.
					while (remy != null) {
						remy.select();
						i++;
						remy = app.getResultsBean().getMbo(i);
					}
					if (app.getResultsBean().getMbo(0) != null) {
						save(app.getResultsBean().getMbo(0));
					}
				} else {
					if (clientSession.runLongOp(this, "execute")) {
						// Select every record in the result set

						int i = 0;
						remy = app.getResultsBean().getMbo(i);
						while (remy != null) {
							remy.select();
							i++;
							remy = app.getResultsBean().getMbo(i);
						}
						if (app.getResultsBean().getMbo(0) != null)
							save(app.getResultsBean().getMbo(0));
					}
				}
			}
		} else {
			if (getMbo().getBoolean("async"))
				save();
			else {
				if (clientSession.runLongOp(this, "execute")) {
					save();
				}
			}
		}
		// Synchronous runs close the dialog once the long operation completes, queuing the close
		// if warnings exist.
		if (!getMbo().getBoolean("async")) {
			if (clientSession.hasLongOpCompleted()) {
				if (clientSession.hasWarnings())
					clientSession.queueEvent(new WebClientEvent("dialogclose",
							app.getCurrentPageId(), null, clientSession));
				else
					// refresh and close
					WebClientRuntime.sendEvent(new WebClientEvent(
							"dialogclose", app.getCurrentPageId(), null,
							clientSession));
			}
		}
		if (app.onListTab())
			app.getResultsBean().recHasChanged();
		app.getAppBean().fireStructureChangedEvent();
		app.getAppBean().sendRefreshTable();
		return 1;
	}

	public int beforedialogok() throws MXException, RemoteException {
		// The e-signature check runs before dialogok is sent.
		checkESigAuthenticated("generatewo");
		WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app
				.getCurrentPageId(), null, clientSession));
		return 1;
	}
}
