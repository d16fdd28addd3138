/*
 * Drives the electronic signature dialog that an ESigLoginException opens. initialize takes the
 * pending exception from the current app and keeps its source bean and event. esigok verifies the
 * entered credentials against a record set and marks the source bean validated. It then queues the
 * source event again so the interrupted action reruns.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.signature.SignatureServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.configur.RunConfigDBBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.ESigLoginException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.websession.ESignature;

public class ESigLoginBean extends DataBean {
	/**
	 * Both fields stay null when initialize found no pending exception; esigok then skips
	 * verification and just closes the dialog.
	 */
	DataBean validateBean = null;
	WebClientEvent sourceEvent = null;

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		Object e = clientSession.getCurrentApp().get("esigexceptioninfo");
		if (e != null && e instanceof ESigLoginException) {
			// Under app server security with mxe.useSAML set to "1", the dialog refuses to open.
			// The exception info stays in the app because the throw comes before its removal.
			if (MXServer.getMXServer().getMXServerInfo().useAppServerSecurity()) {
				String useSAML = MXServer.getMXServer().getProperty("mxe.useSAML"); // $NON-NLS-1$
				if (useSAML != null && useSAML.equals("1")) { // $NON-NLS-1$
					throw new MXApplicationException("signature", "esigforsaml"); // $NON-NLS-1$ $NON-NLS-2$
				}
			}
			clientSession.getCurrentApp().remove("esigexceptioninfo");
			ESigLoginException except = (ESigLoginException) e;
			validateBean = except.getSourceBean();
			sourceEvent = except.getSourceEvent();
			setValue("msgtext", getMboSet().getMessage(except));
		}
	}

	public int esigok() throws MXException, RemoteException {
		checkForAppError();

		((NonPersistentMboSetRemote) getMboSet()).execute();

		if (validateBean != null) {
			DataBean appbean = clientSession.getCurrentApp().getAppBean();
			try {
				MboSetRemote msr = null;
				ResultsBean resultsBean = app.getResultsBean();
				// On the list tab the signature covers the results set, except for the two admin
				// bean types, which use the app bean's set.
				if (resultsBean != null && app.onListTab() && !(validateBean instanceof AdminModeBean) && !(validateBean instanceof RunConfigDBBean))
				{
					msr = resultsBean.getMboSet();
					// establish selection, required for unselected transactions
					if (!resultsBean.getTableStateFlags().isFlagSet(32768L)) {
						int i = 0;
						MboRemote mbo = null;
						// Walks rows from index 0 until getMbo returns null, selecting each.
						while ((mbo = msr.getMbo(i++)) != null)
							mbo.select();
					}
				} else {
					msr = appbean.getMboSet();
				}

				if (!ESignature.verifySignature(clientSession.getRequest(), msr, getString("loginid"), getString("password"), getString("reason"))) { // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					throw new MXApplicationException("signature", "alertInvalidESig"); // $NON-NLS-1$ $NON-NLS-2$
				}
				validateBean.setEsigValidated(true);
				clientSession.queueEvent(sourceEvent);
			} catch (MXException e) {
				SignatureServiceRemote ssr = null;
				MXSession mxSession = getMXSession();
				if (mxSession != null && mxSession.isConnected()) {
					ssr = (SignatureServiceRemote) mxSession.lookup("SIGNATURE"); // $NON-NLS-1$
				}
				// A blocked user is signed out with a message stored on the HTTP session, and the
				// method returns 0; any other failure is rethrown.
				if ((ssr != null) && (ssr.isBlocked(getString("userid"), getMXSession().getUserInfo()))) {
					app.getAppBean().reset();
					clientSession.getRequest().getSession().setAttribute("signoutmessage", clientSession.getMessage("signature", "blockedUser"));
					WebClientRuntime.sendEvent(clientSession, app.getId(), "signout", null);
					return 0;
				}
				throw e;
			}
		}
		// Reached after a successful verification or when no source bean was recorded.
		WebClientRuntime.sendEvent(clientSession, clientSession.getCurrentPageId(), "dialogclose", "NOREFRESH"); // $NON-NLS-1
		return 1;
	}
}
