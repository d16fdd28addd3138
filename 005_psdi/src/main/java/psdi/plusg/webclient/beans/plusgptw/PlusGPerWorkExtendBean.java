/*
 * Dialog bean for extending a permit. execute blocks the dialog while the app record has unsaved
 * modifications. saveExtension asks the permit to create a new extension, saves through the app
 * bean, and closes the dialog.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGPerWorkExtendBean extends DataBean {

	@Override
	public int execute() throws MXException, RemoteException {
		// Only the app's current record is checked for modifications, not its whole set.
		if (this.app.getAppBean().getMbo().isModified()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}
		return 1;
	}

	public int saveExtension() throws MXException, RemoteException {
		MboRemote permitmbo = this.app.getAppBean().getMbo();

		if (permitmbo instanceof PlusGPermitWorkRemote) {
			((PlusGPermitWorkRemote) permitmbo).createNewExtension();
		}
		// The save and the close run even when the app record is not a permit and no extension was
		// created.
		this.app.getAppBean().save();

		// Close the Dialog Box

		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null,
				this.clientSession));
		return 1;
	}

}
