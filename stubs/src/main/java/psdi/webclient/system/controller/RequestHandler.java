// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

/** The handler of the browser's requests; beans ask it to open a dialog. */
public class RequestHandler {

	public static void showDialog(SessionContext sessionContext, String dialogId) {
		showDialog((WebClientSession) sessionContext, dialogId);
	}

	public static void showDialog(WebClientSession clientSession, String dialogId) {
		clientSession.loadDialog(dialogId);
	}
}
