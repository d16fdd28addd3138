/*
 * App bean for the isolation variant of the permit-work app. initializeApp clears any ptwclass
 * filter on the results list. PLUSGCRISO creates a PLUSGISOLATION record from the current record
 * after checking its status and its unsaved changes, and in the PLUSGISO app it moves to the new
 * record.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGIsolationAppBean extends PlusGPermitWorkAppBean {

	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();
		final DataBean plusgptwresultsbean = this.app.getResultsBean();
		// An empty ptwclass query followed by reset drops any class filter from the results list.
		plusgptwresultsbean.setQbe("ptwclass", "");

		plusgptwresultsbean.reset();
	}

	@Override
	public int PLUSGCRISO()
			throws MXException, RemoteException {

		MboRemote currentPermitApp = getMbo();
		if (currentPermitApp instanceof StatefulMboRemote) {
			// Only REQUEST or DRAFT are accepted, ignoring case; any other status throws with the
			// allowed list as text. A record that is not a StatefulMboRemote skips this check.
			if (!("REQUEST".equalsIgnoreCase(((StatefulMboRemote) currentPermitApp).getInternalStatus()))
					&& !("DRAFT".equalsIgnoreCase(((StatefulMboRemote) currentPermitApp).getInternalStatus()))) {

				Object[] params = new Object[1];
				params[0] = "REQUEST, DRAFT";
				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(currentPermitApp.getName(), "", (String) params[0], currentPermitApp.getUserInfo().getLangCode());
				}
				

				
				throw new MXApplicationException("plusgsystem", "actionAllowedStatuses", params);
			}
		}

		if (getMboSet().toBeSaved()) {
			throw new MXApplicationException("plusgsystem", "mustSave");
		}

		// A null record fails the instanceof test above, so it skips the status check and is
		// caught here instead.
		if (currentPermitApp == null) {
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}

		MboRemote createPermitWorkMbo = ((PlusGPermitWorkRemote) currentPermitApp)
				.createPermitWork("PLUSGISOLATION");

		if (app.getId().equalsIgnoreCase("PLUSGISO")) {
				// Looking up the new record by its plusgpermitworkid makes it the current record
				// shown in the PLUSGISO app.
				getMboForUniqueId(createPermitWorkMbo.getInt("plusgpermitworkid"));
		}

		return 1;

	}



	

}
