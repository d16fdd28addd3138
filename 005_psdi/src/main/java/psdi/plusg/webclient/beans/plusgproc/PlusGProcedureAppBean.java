package psdi.plusg.webclient.beans.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgproc.PlusGProcedureRemote;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Handles the ownership action for one or many procedures and stops comment and worklog edits on
 * inactive procedures.
 */
public class PlusGProcedureAppBean extends StatefulAppBean {
	/**
	 * Takes ownership of each selected row on the list tab, or of the current record on a details
	 * tab.
	 */
	public int PLUSGOWSHP() throws RemoteException, MXException {
		PlusGCommonActionsBO.checkZombie(app);
		if (app.onListTab()) {
			// With nothing selected the action fails at once rather than saving without changes.
			if (resultsBean.getSelection().isEmpty()) {
				throw new MXApplicationException("plusgsystem", "actionNoMbo");
			} else {
				MboSetRemote set = resultsBean.getMboSet();
				int numMbo = set.count();
				for (int i = 0; i < numMbo; i++) {
					MboRemote mbo = set.getMbo(i);
					if (mbo.isSelected()) {
						try {
							// A failure on one row becomes a warning, so the remaining selected
							// rows are still processed.
							changeMboOwnership(mbo);
						} catch (psdi.util.MXException me) {
							set.addWarning(me);
						}
					}
				}
				// Warnings from all rows are shown together after the loop, then every change is
				// saved in one call.
				clientSession.addMXWarnings(set.getWarnings());
				clientSession.handleMXWarnings(false);
				resultsBean.save();
			}

		} else {
			changeMboOwnership(app.getAppBean().getMbo());
		}
		refreshTable();
		return 1;
	}

	/**
	 * Sets the mbo's owner
	 * 
	 * @param aMbo
	 *            The mbo whose ownership is being set; ignored unless it is a
	 *            PlusGProcedureRemote instance
	 * @throws RemoteException
	 *             a remote exception occurred
	 * @throws MXException
	 *             the ownership could not be set
	 */
	protected void changeMboOwnership(final MboRemote aMbo) throws RemoteException, MXException {
		if (aMbo instanceof PlusGProcedureRemote) {
			PlusGProcedureRemote mbo = (PlusGProcedureRemote) aMbo;
			mbo.ownership();
		}
	}

	/**
	 * Allows editing of create comment unless the status is INACTIVE
	 */
	public int PLUSGCRCOM() throws MXException, RemoteException {
		return (canEdit());
	}

	/**
	 * Allows editing of modify worklog unless the status is INACTIVE
	 */
	public int PLUSGMODWL() throws MXException, RemoteException {
		return (canEdit());
	}

	/**
	 * Stops the event when there is no mbo or its status is INACTIVE, lets it
	 * continue otherwise.
	 */
	private int canEdit() throws MXException, RemoteException {
		WebClientEvent clientEvent = clientSession.getCurrentEvent();
		int returnInt = 0;
		try {
			MboRemote mbo = getMbo();
			if (mbo != null) {
				Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
				// Compares the internal value, so any synonym of INACTIVE blocks editing whatever
				// text is displayed.
				if (translate.toInternalString("PLUSGPROCSTATUS", mbo.getString("status"))
						.equalsIgnoreCase("INACTIVE")) {
					// The message shows the external value of INACTIVE for this record, not the
					// internal code.
					String status = translate.toExternalList("PLUSGPROCSTATUS", "INACTIVE", mbo);
					String[] pams = { status };
					// Prepare the status text for bidirectional display
					if (BidiUtils.isBidiEnabled())
						pams[0] = BidiUtils.buildAndPush("", "", pams[0], getMXSession().getUserInfo().getLangCode());
					clientSession.showMessageBox(clientEvent, "plusgsystem", "editableStatus", pams);
					returnInt = 0;
				} else {
					// Any other status lets the event continue.
					returnInt = 2;
				}
			}
		} catch (MXException mxe) {
			// A failure while reading the status is shown to the user and stops the event instead
			// of propagating.
			clientSession.showMessageBox(clientEvent, mxe);
			returnInt = 0;
		}
		return (returnInt);
	}
}
