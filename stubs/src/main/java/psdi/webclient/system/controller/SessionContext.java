// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;

/** What a bean sees of the user's session: the open application, the event being run and the event queue. */
public abstract class SessionContext {

	public abstract AppInstance getCurrentApp();

	public abstract WebClientEvent getCurrentEvent();

	public abstract MXSession getMXSession();

	/** The session that holds this context: itself. */
	public psdi.webclient.system.session.WebClientSession getMasterInstance() {
		return (psdi.webclient.system.session.WebClientSession) this;
	}

	public String getCurrentAppId() {
		return getCurrentApp() == null ? null : getCurrentApp().getId();
	}

	public String getCurrentPageId() {
		return getCurrentApp() == null ? null : getCurrentApp().getCurrentPageId();
	}

	/** Runs the event after the one being run has ended. */
	public abstract void queueEvent(WebClientEvent event);

	/** Nothing is drawn, so there is nothing to refresh. */
	public void queueRefreshEvent() {
	}

	public abstract boolean runLongOp(DataBean bean, String method);

	public abstract boolean hasLongOpCompleted();

	public boolean haslongOpCompleted() {
		return hasLongOpCompleted();
	}

	/** Long operations run at once, so their status is never shown. */
	public void showLongOpStatus() {
	}

	public abstract void addWarning(MXException warning);

	public abstract java.util.ArrayList<MXException> getWarnings();

	public boolean hasWarnings() {
		return !getWarnings().isEmpty();
	}

	public DataBean getDataBean(String id) throws MXException, RemoteException {
		return getCurrentApp().getDataBean(id);
	}
}
