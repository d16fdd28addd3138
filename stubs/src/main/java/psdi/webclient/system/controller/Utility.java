// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/** The web client's helpers for beans: events, message boxes, warnings and data sources. */
public class Utility {

	public static int sendEvent(WebClientEvent event) {
		return WebClientRuntime.sendEvent(event);
	}

	public static void showMessageBox(WebClientEvent event, MXException e) {
		session(event).showMessageBox(event, e);
	}

	public static void showMessageBox(WebClientEvent event, Throwable e) {
		session(event).showMessageBox(event, e);
	}

	public static void showMessageBox(WebClientEvent event, String group, String key, Object[] params) {
		session(event).showMessageBox(event, group, key, params);
	}

	public static void showMessageBox(WebClientEvent event, String title, String text, int buttons) {
		session(event).showMessageBox(event, title, text, buttons);
	}

	private static WebClientSession session(WebClientEvent event) {
		return (WebClientSession) event.getSessionContext();
	}

	public static void addMXWarnings(SessionContext sessionContext, MXException[] warnings) {
		((WebClientSession) sessionContext).addMXWarnings(warnings);
	}

	public static void addMXWarnings(SessionContext sessionContext, MXException warning) {
		sessionContext.addWarning(warning);
	}

	public static void handleMXWarnings(SessionContext sessionContext) {
		((WebClientSession) sessionContext).handleMXWarnings(true);
	}

	/** The data bean of a control (its "datasrc"), or of the application for its handler. */
	public static DataBean getDataSource(SessionContext sessionContext, ControlHandler handler) {
		return handler == null ? sessionContext.getCurrentApp().getAppBean() : handler.getDataBean();
	}

	public static DataBean getDataBean(SessionContext sessionContext, String id) throws MXException, RemoteException {
		return sessionContext.getDataBean(id);
	}

	/** What the user typed and did not yet hand on is dropped: the stand-in keeps none. */
	public static void clearUserInput(SessionContext sessionContext) {
	}

	public static boolean isNull(String value) {
		return WebClientRuntime.isNull(value);
	}
}
