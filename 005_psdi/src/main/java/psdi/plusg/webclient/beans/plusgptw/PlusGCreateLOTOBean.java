/*
 * Dialog bean that prepares a new tag-out row for the current permit and hands it to the permit's
 * createLOTO. initialize first rejects CLOSED, DRAFT or REQUEST permits and permits with unsaved
 * changes. It then inserts the dialog row and picks a lock-tag record: the current row of the
 * haziso_tb_iso_t table when that table has rows, otherwise the first PLUSGPTWLCKTG record of the
 * new row's owner. The chosen lock tag is kept in a field that saveTagOut reads later, so
 * saveTagOut depends on initialize having run.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGCreateLOTOBean extends DataBean {
	/**
	 * Set the chosen lock tag came from; written only in initialize.
	 */
	MboSetRemote ptwLckTagSet = null;
	/**
	 * Lock tag passed to createLOTO; while it is null, saveTagOut does nothing.
	 */
	MboRemote currentOrDefaultLockTagfromPermit = null;

	public void initialize() throws MXException, RemoteException {
 
		MboRemote currentApp = this.app.getAppBean().getMbo();
		//Check whether the Permit is in CLOSED || DRAFT || REQUEST
		if (currentApp instanceof StatefulMboRemote) {
			// The status comparison ignores case, and the rejected status value is passed into the
			// actionNotAllowedStatuses message.
			if ("CLOSED".equalsIgnoreCase(((StatefulMboRemote) currentApp).getInternalStatus())
					|| "DRAFT".equalsIgnoreCase(((StatefulMboRemote) currentApp).getInternalStatus())
					|| "REQUEST".equalsIgnoreCase(((StatefulMboRemote) currentApp).getInternalStatus())) {
				Object[] params = new Object[1];
				params[0] = ((StatefulMboRemote) currentApp).getInternalStatus();

				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(currentApp.getName(), "status", (String) params[0], currentApp.getUserInfo().getLangCode());
				}

				throw new MXApplicationException("plusgsystem", "actionNotAllowedStatuses", params);
			}

		}

		// Any pending change in the app's record set blocks the dialog until the permit is saved.
		if (this.app.getAppBean().getMbo().getThisMboSet().toBeSaved()) {
			throw new MXApplicationException("plusgptw", "savePTWFirst");
		}
		

		super.initialize();
		// The dialog row has to exist before the lookup below, because the fallback branch reads
		// its owner and the description is written onto it.
		insert();
		
		if (this.app.getDataBean("haziso_tb_iso_t") != null
				&& this.app.getDataBean("haziso_tb_iso_t").getMboSet() != null
				&& this.app.getDataBean("haziso_tb_iso_t").getMboSet().count() > 0) {
			int currentRow = this.app.getDataBean("haziso_tb_iso_t").getCurrentRow();
			// No selection gives a negative row, which falls back to the first row; for example,
			// -1 becomes 0.
			if (currentRow < 0) {
				currentRow = 0;
			}
			this.ptwLckTagSet = this.app.getDataBean("haziso_tb_iso_t").getMboSet();
			this.currentOrDefaultLockTagfromPermit = this.ptwLckTagSet.getMbo(currentRow);
		}

		else {
			// Fallback: the owner of the newly inserted row provides the PLUSGPTWLCKTG relation,
			// and its first record is used.
			if (getMbo().getOwner() != null) {
				this.ptwLckTagSet = getMbo().getOwner().getMboSet("PLUSGPTWLCKTG");

				if (this.ptwLckTagSet != null && this.ptwLckTagSet.count() > 0) {
					this.currentOrDefaultLockTagfromPermit = this.ptwLckTagSet.getMbo(0);
				}

			}

		}
		if (this.currentOrDefaultLockTagfromPermit != null) {
			MboSetRemote lotoSet = this.currentOrDefaultLockTagfromPermit.getMboSet("PLUSGTAGOUT");

			if (lotoSet != null && lotoSet.count() > 0) {

				// Only the first PLUSGTAGOUT record of the lock tag is used, and only its
				// description is copied.
				getMbo().setValue("description", lotoSet.getMbo(0).getString("description"));
			}

			fireStructureChangedEvent();
		}

		else {

			// When neither source yields a lock tag, the dialog fails with nolcktagfound after the
			// row has already been inserted.
			throw new MXApplicationException("plusgptw", "nolcktagfound");
		}
	}

	public int saveTagOut() throws MXException, RemoteException {

		if (this.currentOrDefaultLockTagfromPermit != null) {
				
			// The field title and the tagoutid value are read before createLOTO and the save, and
			// the confirmation message uses them afterwards.
			String attribute = getMbo().getMboValueInfoStatic("tagoutid").getTitle();
			String tagoutid = getMbo().getString("tagoutid");
			((PlusGPermitWorkRemote) this.app.getAppBean().getMbo()).createLOTO(this.getMbo(),
					this.currentOrDefaultLockTagfromPermit);
			
			// Saving through the app bean commits the changes that createLOTO made on the permit.
			this.app.getAppBean().save();

			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null,
					this.clientSession));
			
			Object[] params = new Object[2];
			params[0] = attribute;

			params[1] = tagoutid;
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], this.getMXSession().getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(this.getMbo().getName(), "tagoutid", (String) params[1], this.getMXSession().getUserInfo().getLangCode());
			}

			// The confirmation is shown as a message box for the current event, not as a warning
			// on a set.
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "plusgsystem", "recordCreated", params);

			
		}

		// Returns 1 in every case, including the no-lock-tag case where nothing was created.
		return 1;
	}

}
