/*
 * Data bean for material certificate rows of a work order. Adding or toggling deletion of a row is
 * allowed only while the main work order's status maps internally to WAPPR. In any other status it
 * raises cannotAddStatus or cannotDeleteStatus, with the displayed status as the parameter.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWPMaterialCertBean extends DataBean {

	public PlusGWPMaterialCertBean() {
	}

	public int addrow() throws MXException {
		try {
			MboRemote wo = app.getAppBean().getMbo();
			Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
			String status = wo.getString("status");
			// Comparing internal values lets synonyms of WAPPR pass. For example, a status whose
			// internal value is APPR is rejected before super.addrow runs.
			if (!tr.toInternalString("WOSTATUS", status).equalsIgnoreCase("WAPPR")) {
				String pars[] = { status };
				if (BidiUtils.isBidiEnabled()) {
					pars[0] = BidiUtils.buildAndPush("", "", pars[0], this.getMXSession().getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "cannotAddStatus", pars);
			}
			super.addrow();
			return 1;
		} catch (RemoteException rx) {
			// A RemoteException is turned into a generic application error, because this method
			// declares only MXException.
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	public int toggledeleterow() throws MXException {
		try {
			MboRemote wo = app.getAppBean().getMbo();
			Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
			String status = wo.getString("status");
			if (!tr.toInternalString("WOSTATUS", status).equalsIgnoreCase("WAPPR")) {
				String pars[] = { status };
				if (BidiUtils.isBidiEnabled()) {
					pars[0] = BidiUtils.buildAndPush("", "", pars[0], this.getMXSession().getUserInfo().getLangCode());
				}
				throw new MXApplicationException("plusgsystem", "cannotDeleteStatus", pars);
			}
		} catch (RemoteException rx) {
			throw new MXApplicationException("system", "remoteexception");
		}
		// The parent toggle runs outside the try block, and only once the status check has passed.
		return super.toggledeleterow();
	}

}
