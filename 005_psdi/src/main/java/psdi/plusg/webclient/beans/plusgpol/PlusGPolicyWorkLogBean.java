/*
 * Adds a work log row under the current policy record, refusing while the parent is unsaved or its
 * status maps to INACTIVE, then fills the new row's recordkey from the parent's policynum and its
 * class from the parent's name before refreshing the table.
 */
package psdi.plusg.webclient.beans.plusgpol;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPolicyWorkLogBean extends DataBean {
	public int addrow() throws MXException {
		try {
			MboRemote theParent = app.getAppBean().getMbo();
			if (theParent.toBeAdded()) {
				throw new MXApplicationException("plusgsystem", "mustSave");
			} else {
				// Check now if the parent's status == inactive
				Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
				// The stored status is turned into its internal value first, so any synonym of
				// INACTIVE in PLUSGPOLICYSTATUS blocks the add, not only the literal word.
				if (translate.toInternalString("PLUSGPOLICYSTATUS", theParent.getString("status"))
						.equalsIgnoreCase("INACTIVE")) {
					String status = translate.toExternalList("PLUSGPOLICYSTATUS", "INACTIVE", theParent);
					String[] pams = { status };
					if (BidiUtils.isBidiEnabled())
						pams[0] = BidiUtils.buildAndPush("", "", pams[0], getMXSession().getUserInfo().getLangCode());
					throw new MXApplicationException("plusgsystem", "cannotAddStatus", pams);
				}
			}
			// The row is created only after both checks pass, so a refused add leaves the table
			// untouched.
			super.addrow();

			MboRemote newMbo = getMbo();
			newMbo.setValue("recordkey", theParent.getString("policynum"), 11L);
			newMbo.setValue("class", theParent.getName(), 11L);

		} catch (RemoteException e) {
			// addrow may only throw MXException, so a remote failure is rethrown as a generic
			// system message.
			throw new MXApplicationException("system", "remoteexception");
		}

		refreshTable();
		return 1;
	}

}
