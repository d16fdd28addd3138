/*
 * Dialog bean that lists bypass templates and creates a new bypass from the one clicked. The
 * dialog only opens when the application's current record is not a new unsaved one. The list is
 * limited by template = :yes. Selecting a row copies the template through createFromTemplate,
 * saves the copy, closes the dialog and attaches a recordCreated message with the new wonum to the
 * copy's set.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGByPassRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGBypApplyTemplateBean extends DataBean {

	public PlusGBypApplyTemplateBean() {
	}

	public void initialize() throws MXException, RemoteException {
		MboRemote mbo = app.getAppBean().getMbo();
		if (mbo != null && mbo.toBeAdded()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}
		super.initialize();
	}

	public MboSetRemote getMboSet() throws MXException, RemoteException {
		MboSetRemote mboset = super.getMboSet();		
		// The where clause is applied on every getMboSet call, binding :yes so only template rows
		// are offered.
		mboset.setWhere("template = :yes");
		return mboset;
	}

	public int selectrecord() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int rowIndex = getRowIndexFromEvent(event);
		if (app.getAppBean() != null) {
			MboRemote mbo = getMbo(rowIndex);
			PlusGByPassRemote byp;
			MboRemote bypCopy;
			// A row index that yields no record is rejected with actionNoMbo; rows that are not
			// bypasses are skipped without a message.
			if (mbo == null)
				throw new MXApplicationException("plusgsystem", "actionNoMbo");
			if (mbo instanceof PlusGByPassRemote) {
				byp = (PlusGByPassRemote) mbo;
				bypCopy = byp.createFromTemplate();
				bypCopy.getThisMboSet().save();

				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",
						app.getCurrentPageId(), null, clientSession));

				String args[] = new String[2];
				args[0] = bypCopy.getMboValueInfoStatic("wonum")
						.getTitle();
				args[1] = bypCopy.getMboValueData("wonum")
						.getData();
				if (BidiUtils.isBidiEnabled()) {
					args[0] = BidiUtils.buildAndPush("", "", args[0], bypCopy
							.getUserInfo().getLangCode());
					args[1] = BidiUtils.buildAndPush(bypCopy.getName(),
							"wonum", args[1], bypCopy
									.getUserInfo().getLangCode());
				}

				// The confirmation is added as a warning on the saved copy's set, after the dialog
				// close has been sent, rather than shown in a message box here.
				bypCopy.getThisMboSet().addWarning(
						new MXApplicationException("plusgsystem",
								"recordCreated", args));
			}
		}
		return 1;
	}
}
