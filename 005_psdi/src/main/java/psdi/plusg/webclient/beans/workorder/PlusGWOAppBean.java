/*
 * Work order application bean with action handlers that create related records from the current
 * work order: MOC, permit work, risk assessment, defect and bypass. It also gates permit-to-work
 * creation on status, copies review actions from a risk assessment, switches to another
 * application, and defaults a status on initialization. The risk assessment, defect and bypass
 * handlers follow one order: check there is a record, save the data bean, call the work order's
 * creation method, then report the new record's key in a message box. MXExceptions from those
 * steps are shown in a message box instead of being thrown.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.plusg.util.PlusGUtil;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WorkorderAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGWOAppBean extends WorkorderAppBean {

	public PlusGWOAppBean() {
	}

	public int createMOC() throws MXException, RemoteException {
		PlusGWORemote mbo = (PlusGWORemote) getMbo();
		// The set is saved before createMOC runs, so pending edits are committed first; the two
		// MOC handlers differ only in the string they pass.
		mbo.getThisMboSet().save();
		mbo.createMOC("PLUSGMOC");
		return 1;
	}

	public int createMOCRequest() throws MXException, RemoteException {
		PlusGWORemote mbo = (PlusGWORemote) getMbo();
		mbo.getThisMboSet().save();
		mbo.createMOC("PLUSGMOCREQUEST");
		return 1;
	}

	public int createPermitWork() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		DataBean bean = app.getDataBean();
		if (bean.getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}
		try {
			bean.save();
			// Makes call to plurality method in PlusGWO
			PlusGWORemote wo = (PlusGWORemote) app.getAppBean().getMbo();
			// Any MXException from the save or the creation is shown to the user in a message box,
			// and the handler still returns 1.
			wo.createMultiplePermitWorks(null);

		} catch (MXException mx) {
			clientSession.showMessageBox(event, mx);
		}
		return 1;
	}

	public int PLUSGCRPTW() throws RemoteException, MXException {
		// Any unsaved change in the set blocks the action before the status is looked at.
		if (getMboSet().toBeSaved()) {
			throw new MXApplicationException("plusgwo", "saveWOFirst");
		}
		PlusGWORemote mbo = (PlusGWORemote) app.getAppBean().getMbo();
		String _status = mbo.getString("STATUS");
		// The status is translated to its internal value so that synonyms count. Only APPR and
		// WMATL pass; for example, a status whose internal value is INPRG raises
		// invalidWOStatusPTW with the displayed status as the parameter.
		if (!MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", _status).equalsIgnoreCase("APPR")
				&& !MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", _status).equalsIgnoreCase("WMATL")) {
			String pars[] = { mbo.getString("status") };
			if (BidiUtils.isBidiEnabled()) {
				// When bidirectional text is enabled, the status parameter is wrapped for display
				// in the user's language.
				pars[0] = BidiUtils.buildAndPush(mbo.getName(), "status", pars[0], mbo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgwo", "invalidWOStatusPTW", pars);
		}
		// Returns 2, unlike the other handlers here, which return 1.
		return 2;
	}

	public int PLUSGCRRSK() throws RemoteException, MXException {
		WebClientEvent event = clientSession.getCurrentEvent();
		DataBean bean = app.getDataBean();
		if (bean.getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}
		try {
			bean.save();
			// createRiskAssessment returns the new record; the title and value of its
			// riskassessnum fill the two parameters of recordCreated.
			MboRemote riskassess = ((PlusGWORemote) app.getAppBean().getMbo()).createRiskAssessment();
			String message[] = new String[2];
			message[0] = riskassess.getMboValueInfoStatic("riskassessnum").getTitle();
			message[1] = riskassess.getMboValueData("riskassessnum").getData();

			if (BidiUtils.isBidiEnabled()) {
				message[0] = BidiUtils.buildAndPush("", "", message[0], riskassess.getUserInfo().getLangCode());
				message[1] = BidiUtils.buildAndPush(riskassess.getName(), "riskassessnum", message[1], riskassess.getUserInfo().getLangCode());
			}

			clientSession.showMessageBox(event, "plusgsystem", "recordCreated", message);
		} catch (MXException mx) {
			clientSession.showMessageBox(event, mx);
		}
		return 1;
	}

	public int PLUSGCRDEF() throws RemoteException, MXException {

		WebClientEvent event = clientSession.getCurrentEvent();
		DataBean bean = app.getDataBean();

		if (bean.getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}
		try {
			bean.save();

			// Only the new ticket's ticketid is reported, so defectCreated gets a single
			// parameter.
			MboRemote ticket = ((PlusGWORemote) app.getAppBean().getMbo()).createDefect();

			String[] message = new String[1];
			message[0] = ticket.getMboValueData("ticketid").getData();

			if (BidiUtils.isBidiEnabled()) {
				message[0] = BidiUtils.buildAndPush(ticket.getName(), "ticketid", message[0], ticket.getUserInfo().getLangCode());
			}

			clientSession.showMessageBox(event, "plusgsystem", "defectCreated", message);

		} catch (MXException mx) {
			clientSession.showMessageBox(event, mx);
		}
		return 1;
	}

	public int PLUSGCRBYP() throws RemoteException, MXException {
		WebClientEvent event = clientSession.getCurrentEvent();
		DataBean bean = app.getDataBean();
		if (bean.getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}
		try {
			bean.save();
			// The new record's wonum title and value feed the same recordCreated message the risk
			// assessment handler uses.
			MboRemote mw = ((PlusGWORemote) app.getAppBean().getMbo()).createBypass();
			String message[] = new String[2];
			message[0] = mw.getMboValueInfoStatic("wonum").getTitle();
			message[1] = mw.getMboValueData("wonum").getData();

			if (BidiUtils.isBidiEnabled()) {
				message[0] = BidiUtils.buildAndPush("", "", message[0], mw.getUserInfo().getLangCode());
				message[1] = BidiUtils.buildAndPush(mw.getName(), "wonum", message[1], mw.getUserInfo().getLangCode());
			}

			clientSession.showMessageBox(event, "plusgsystem", "recordCreated", message);
		} catch (MXException mx) {
			clientSession.showMessageBox(event, mx);
		}
		return 1;
	}

	public int copyrevfromrisk() throws RemoteException, MXException {
		PlusGWORemote wo = (PlusGWORemote) app.getAppBean().getMbo();
		// Copying runs only when a risk assessment number is set and plusgcopyrevactrsk is false;
		// in any other case nothing changes and 1 is returned.
		if (!getMboValueData("plusgriskassessnum").isNull() && !getBoolean("plusgcopyrevactrsk")) {
			wo.copyRiskReveiwActions();
			// The review action table is refreshed before the save so the copied rows show.
			app.getDataBean("plusgworevact_t").refreshTable();
			app.getAppBean().save();
		}
		return 1;
	}

	public synchronized void save() throws MXException {
		// After the normal save, the plusg_suprsk_assess_t table is refreshed if that bean exists
		// in the app.
		super.save();
		if (app.getDataBean("plusg_suprsk_assess_t") != null) {
			app.getDataBean("plusg_suprsk_assess_t").refreshTable();
		}
	}

	public int goToEvent() throws MXException, RemoteException {
		// A changeapp event aimed at plusgopact is queued with this app as its source; the switch
		// happens when the session works through its queue, after this handler returns.
		WebClientEvent event = new WebClientEvent("changeapp", app.getId(), "plusgopact", null, clientSession);
		event.setSourceControl(app);
		clientSession.queueEvent(event);
		return 1;
	}

	public int INIT() throws MXException, java.rmi.RemoteException {
		super.INIT();

		MboSetRemote workorderset = null;

		// The status bean depends on the tab: list_status on the list tab, status on any other
		// tab.
		if (app.onListTab()) {
			workorderset = app.getDataBean("list_status").getMboSet();
		} else {
			workorderset = app.getDataBean("status").getMboSet();
		}
		if (workorderset.count() > 0) {
			try {
				StatefulMboRemote mbo;
				// The owner of the first status row is cast to a stateful record. When its
				// status-change button option is INIT, the status row is set to the external value
				// of INPRG without access checks.
				mbo = (StatefulMboRemote) workorderset.getMbo(0).getOwner();
				String statusoption = mbo.getStatusChangeButtonSigoption();
				if ("INIT".equals(statusoption)) {
					String newstatus = PlusGUtil.getExternalValue("WOSTATUS", "INPRG", (StatefulMboRemote) mbo);
					workorderset.getMbo(0).setValue("STATUS", newstatus, psdi.mbo.MboConstants.NOACCESSCHECK);

				}
			} catch (java.rmi.RemoteException rex) {

				// A RemoteException is rethrown as the generic remoteexception application error.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		return 1;

	}

}
