// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.runtime;

import java.util.HashMap;
import java.util.Map;

import psdi.server.MXServer;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/** The web client's runtime: sends events at once, and string helpers the beans use. */
public class WebClientRuntime {

	private static final WebClientRuntime RUNTIME = new WebClientRuntime();

	private final Map<String, FieldClassInfo> fieldClasses = new HashMap<String, FieldClassInfo>();
	private final Map<String, LibraryDescriptor> libraries = new HashMap<String, LibraryDescriptor>();

	public static WebClientRuntime getWebClientRuntime() {
		return RUNTIME;
	}

	/**
	 * Runs the event on its target now, as the web client does (1 when it was handled); an error
	 * of its handler is shown in a message box.
	 */
	public static int sendEvent(WebClientEvent event) {
		WebClientSession session = (WebClientSession) event.getSessionContext();
		if (session.getCurrentApp() != null && session.getCurrentApp().isOpening(event.getTargetId())) {
			// sent to a dialog while it opens: it runs once the dialog is open
			session.queueEvent(event);
			return 1;
		}
		try {
			Object result = session.handleEvent(event, false);
			return result instanceof Integer ? (Integer) result : 1;
		} catch (Exception e) {
			session.showMessageBox(event, e);
			return 1;
		}
	}

	/** Sends an event of that type to a target with a value. */
	public static int sendEvent(WebClientSession session, String targetId, String event, Object value) {
		return sendEvent(new WebClientEvent(event, targetId, value, session));
	}

	public static boolean isNull(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNull(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	/** Every occurrence of one text replaced by another. */
	public static String replaceString(String text, String from, String to) {
		return text == null ? null : text.replace(from, to);
	}

	/** A value as the browser sent it, with its escaped characters ("%xx") back. */
	public static String decodeSafevalue(String value) {
		if (value == null)
			return null;
		try {
			return java.net.URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
		} catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}

	/** The text cut to that length, ending with "..." when it was longer. */
	public static String shortenString(String text, int length) {
		return text == null || text.length() <= length ? text : text.substring(0, length) + "...";
	}

	/** A system property of the web client: a property of the server (mxe.*). */
	public static String getWebClientSystemProperty(String name) {
		try {
			return MXServer.getMXServer().getProperty(name);
		} catch (java.rmi.RemoteException e) {
			return null;
		}
	}

	public static String getWebClientSystemProperty(String name, String defaultValue) {
		String value = getWebClientSystemProperty(name);
		return value == null ? defaultValue : value;
	}

	/** The stand-in holds no licence: every licence check answers that none is present. */
	public boolean hasLicenseAccess(String licence) {
		return false;
	}

	public synchronized LibraryDescriptor getLibraryDescriptor(String name, WebClientSession session) {
		return libraries.computeIfAbsent(name, LibraryDescriptor::new);
	}

	public FieldClassInfo getFieldClassInfo(String className) {
		return fieldClasses.get(className);
	}

	public void addFieldClassInfo(FieldClassInfo info) {
		fieldClasses.put(info.getClassName(), info);
	}
}
