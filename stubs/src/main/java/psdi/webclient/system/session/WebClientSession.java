// Stand-in for the platform's web-client session (the platform is not in the repository).
package psdi.webclient.system.session;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

/**
 * One user's session of the web client: its open application, the events it runs by name, and
 * what it has shown since last asked (warnings, dialogs, URLs opened, long operations, uploads).
 */
public class WebClientSession {

	private static final AtomicInteger SESSIONS = new AtomicInteger();

	private final int id = SESSIONS.incrementAndGet();
	private final UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
	private final List<String> shown = new ArrayList<String>();
	private AppInstance currentApp;

	/** The browser request: the context path comes from the property mxe.webclient.context. */
	private final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
			(proxy, method, args) -> method.getName().equals("getContextPath")
					? System.getProperty("mxe.webclient.context", "/app") : null);

	public HttpServletRequest getRequest() {
		return request;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public AppInstance getCurrentApp() {
		return currentApp;
	}

	public void setCurrentApp(AppInstance app) {
		currentApp = app;
	}

	public String getUISessionUrlParameter() {
		return "uisessionid=" + id;
	}

	public void addWarning(MXException warning) {
		record("warning", warning.getMessage());
	}

	public void addMXWarnings(MXException[] warnings) {
		for (MXException warning : warnings)
			addWarning(warning);
	}

	/** Warnings are recorded as they come, so there is nothing left to hand on. */
	public void handleMXWarnings(boolean onlyWarnings) {
	}

	/** Long operations run at once, in the caller's thread. */
	public boolean runLongOp(DataBean bean, String method) {
		record("long operation", bean.getId() + "." + method);
		return true;
	}

	public boolean hasLongOpCompleted() {
		return true;
	}

	/**
	 * Runs an event on the current bean (the top dialog, else the application bean): its public
	 * method without arguments of that name; when it has none, the dialog of that id opens.
	 */
	public Object fireEvent(String event) throws Exception {
		DataBean bean = currentApp.getCurrentBean();
		Method method;
		try {
			method = bean.getClass().getMethod(event);
		} catch (NoSuchMethodException e) {
			if (!currentApp.isBound(event))
				throw new MXApplicationException("system", "noevent", new Object[] { event });
			currentApp.loadDialog(event);
			return 1;
		}
		try {
			return method.invoke(bean);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	public void record(String kind, String text) {
		shown.add(kind + ": " + text);
	}

	public List<String> takeShown() {
		List<String> lines = new ArrayList<String>(shown);
		shown.clear();
		return lines;
	}
}
