/*
 * Dialog bean that lists template records and builds a new permit from the row the user picks.
 * initialize refuses to open while the main app record is still unsaved. getMboSet narrows the
 * list to template rows of the isolation class or the permit class, chosen by the set's type, with
 * both class values looked up against the current app record. selectrecord turns the clicked
 * permit-work template into a new record, saves it, closes the dialog and posts a recordCreated
 * warning carrying the new permitworknum.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.plusgptw.PlusGIsolationSet;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkSet;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGApplyTemplateBean extends DataBean {

	@Override
	public void initialize() throws MXException, RemoteException {

		// A new app record that has never been saved cannot take a template, so opening stops with
		// mustSave before the base initialization runs.
		MboRemote owner = this.app.getAppBean().getMbo();
		if (owner != null && owner.toBeAdded()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}
		super.initialize();
	}

	@Override
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		MboSetRemote plusgmboSetRemote = super.getMboSet();

		// Both class values are fetched on every call through PlusGUtil.getExternalValue for the
		// PERMIT and ISOLATION keys of PLUSGPTWCLASS, and passed through SqlFormat.getSQLString
		// before being quoted into the where clause.
		String permityClass = SqlFormat.getSQLString(PlusGUtil.getExternalValue("PLUSGPTWCLASS", "PERMIT", app.getAppBean().getMbo()));
		String isolationClass = SqlFormat.getSQLString(PlusGUtil.getExternalValue("PLUSGPTWCLASS", "ISOLATION", app.getAppBean().getMbo()));

		// A set of any other type comes back with no where clause added by this method.
		if (plusgmboSetRemote instanceof PlusGIsolationSet) {
			plusgmboSetRemote
					.setWhere("template = :yes" + " and ptwclass='" + isolationClass + "'");
		}

		else if (plusgmboSetRemote instanceof PlusGPermitWorkSet) {

			plusgmboSetRemote
					.setWhere("template = :yes" + " and ptwclass='" + permityClass + "'");
		}
		
		return plusgmboSetRemote;
	}

	@Override
	public int selectrecord() throws MXException, RemoteException {

		// The row index comes from the current client event, which is the row the user clicked.
		int selectedRow = getRowIndexFromEvent(this.clientSession.getCurrentEvent());

		if (this.app.getAppBean() != null) {
			final MboRemote templateToApply = getMbo(selectedRow);
			if (templateToApply == null) {
				throw new MXApplicationException("plusgsystem", "actionNoMbo");
			}

			// Only permit-work rows create a record; any other row type does nothing, and 1 is
			// still returned.
			if (templateToApply instanceof PlusGPermitWorkRemote) {
				MboRemote createPermitWorkMbo = ((PlusGPermitWorkRemote) templateToApply).createFromTemplate();
				MboSetRemote createPermitWorkMboSet = createPermitWorkMbo.getThisMboSet();
				// The new record's own set is saved before the dialog closes, so the number
				// reported below is already stored.
				createPermitWorkMboSet.save();
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
				
				
				// The message gets two values: the title of the permitworknum field and the new
				// record's permitworknum value.
				Object[] params = new Object[2];
				params[0] = createPermitWorkMbo.getMboValueInfoStatic("permitworknum").getTitle();
				params[1] = createPermitWorkMbo.getMboValueData("permitworknum").getData();

				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush("", "", (String) params[0], createPermitWorkMbo.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(createPermitWorkMbo.getName(), "permitworknum", (String) params[1], createPermitWorkMbo.getUserInfo().getLangCode());
				}
				
				// The message is added to the new record's set as a warning rather than thrown, so
				// the save above stands.
				createPermitWorkMboSet.addWarning(new MXApplicationException("plusgsystem", "recordCreated", params));

			}
		}
		return 1;
	}
	
}
