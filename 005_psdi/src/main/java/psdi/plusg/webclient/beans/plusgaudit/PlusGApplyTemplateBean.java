package psdi.plusg.webclient.beans.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgaudit.PlusGAuditRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Dialog that lists template audits and creates a new audit from the chosen one.
 */
public class PlusGApplyTemplateBean extends DataBean {

	public PlusGApplyTemplateBean() {
	}

	@Override
	public void initialize() throws MXException, RemoteException {
		MboRemote appMbo = app.getAppBean().getMbo();
		// A record that is still to be added cannot take a template. The check runs before the
		// parent initialization, which is skipped when it fails.
		if (appMbo != null && appMbo.toBeAdded()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}
		super.initialize();
	}

	@Override
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSet();
		// Restricts the list to templates through the :yes variable rather than a literal value.
		mboSet.setWhere("template = :yes");
		return mboSet;
	}

	@Override
	// Implement Select Record code
	public int selectrecord() throws MXException, RemoteException {
		// Default return value of the method
		int nRet = 1;

		// Local variables
		MboRemote mbo;
		int rowIndex;

		// Get the row index from the event that meant the selection was made
		rowIndex = getRowIndexFromEvent(clientSession.getCurrentEvent());

		// Get the selected Mbo off the dialog
		if (app.getAppBean() != null) {
			mbo = getMbo(rowIndex);
			if (mbo == null) {
				throw new MXApplicationException("plusgsystem",
						"actionNoMbo");
			}

			// Make sure the Mbo is the correct Mbo type
			if (mbo instanceof PlusGAuditRemote) {

				// Create the record and set the event
				PlusGAuditRemote auditRemote = (PlusGAuditRemote) mbo;
				// The new audit is saved before the dialog closes. The recordCreated message then
				// carries the auditnum title and value as a warning on the new audit's set.
				MboRemote newAudit = auditRemote.createFromTemplate();
				newAudit.getThisMboSet().save();
				WebClientEvent event = new WebClientEvent("dialogclose",
						app.getCurrentPageId(), null, clientSession);
				WebClientRuntime.sendEvent(event);

				// Ensure user is informed of the system action
				String[] params = { newAudit.getMboValueInfoStatic("auditnum").getTitle(),
						newAudit.getMboValueData("auditnum").getData() };
				// With bidirectional text enabled, both message parameters are wrapped for the
				// user's language before display.
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush("", "", params[0], newAudit.getUserInfo().getLangCode());
					params[1] = BidiUtils.buildAndPush(newAudit.getName(), "auditnum", params[1], newAudit.getUserInfo().getLangCode());
				}	
				MXApplicationException appException = new MXApplicationException(
						"plusgsystem", "recordCreated", params);
				newAudit.getThisMboSet().addWarning(appException);
			}
		}
		// Return
		return nRet;
	}

}
