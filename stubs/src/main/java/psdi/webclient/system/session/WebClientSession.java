// Stand-in for the platform's web-client session (the platform is not in the repository).
package psdi.webclient.system.session;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ESigLoginException;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.serviceability.Serviceability;
import psdi.workflow.WorkflowDirector;

/**
 * One user's session of the web client: its open application, the events it runs by name, and
 * what it has shown since last asked (message boxes, warnings, dialogs, URLs opened, long
 * operations, uploads, what was written to the browser).
 */
public class WebClientSession extends SessionContext {

	private static final AtomicInteger SESSIONS = new AtomicInteger();

	/** The session's log. */
	public final Serviceability serviceability = new Serviceability();

	private final int id = SESSIONS.incrementAndGet();
	private final UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
	private final MXSession mxSession = new MXSession(userInfo);
	private final List<String> shown = new ArrayList<String>();
	private final List<MXException> warnings = new ArrayList<MXException>();
	private final java.util.Set<MXException> handedOn = Collections.newSetFromMap(new java.util.IdentityHashMap<MXException, Boolean>());
	private final Deque<WebClientEvent> events = new ArrayDeque<WebClientEvent>();
	private final List<WebClientEvent> queue = new ArrayList<WebClientEvent>();
	private final List<Runnable> afterEvent = new ArrayList<Runnable>();
	private boolean firing;
	/** The rows the sets had added (and values set) when the user's event being run began (MboSet.rowsAdded). */
	private long rowsAddedBeforeEvent;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Map<String, Object> startCenterCache = new HashMap<String, Object>();
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private AppInstance currentApp;
	private AppInstance previousApp;
	private WebClientEvent lastEvent;
	private TimeZone timeZone = TimeZone.getDefault();
	private boolean longOpStarted;
	private boolean inLongOp;
	private String contentType;
	private String questionId;
	private final List<String> answered = new ArrayList<String>();

	{
		// the login leaves the user's server session in the HTTP session
		sessionAttributes.put("MXSession", mxSession);
	}

	private final HttpSession httpSession = proxy(HttpSession.class, (name, args) -> {
		switch (name) {
		case "getAttribute": return sessionAttributes.get(args[0]);
		case "setAttribute": return sessionAttributes.put((String) args[0], args[1]);
		case "removeAttribute": return sessionAttributes.remove(args[0]);
		case "getId": return String.valueOf(id);
		case "getServletContext": return this.servletContext;
		default: return null;
		}
	});

	/** The HTTP sessions of the sessions made, by id: the browser's session cookie names one (host.Start). */
	private static final Map<String, HttpSession> HTTP_SESSIONS = new java.util.concurrent.ConcurrentHashMap<String, HttpSession>();

	{
		HTTP_SESSIONS.put(httpSession.getId(), httpSession);
	}

	public static HttpSession httpSession(String id) {
		return id == null ? null : HTTP_SESSIONS.get(id);
	}

	/** The web application's files: those of the mini-apps are class-path resources beside their code. */
	private final ServletContext servletContext = proxy(ServletContext.class, (name, args) -> {
		switch (name) {
		case "getResourceAsStream": return getClass().getClassLoader().getResourceAsStream(resourcePath((String) args[0]));
		case "getResource": return getClass().getClassLoader().getResource(resourcePath((String) args[0]));
		case "getContextPath": return request().getContextPath();
		default: return null;
		}
	});

	/**
	 * The browser request: the parameters of the event being run (else those set for the session),
	 * the session's attributes; the context path comes from mxe.webclient.context.
	 */
	private final HttpServletRequest request = proxy(HttpServletRequest.class, (name, args) -> {
		switch (name) {
		case "getContextPath": return System.getProperty("mxe.webclient.context", "/app");
		case "getParameter": return getRequestParameter((String) args[0]);
		case "getParameterNames": return Collections.enumeration(parameterNames());
		case "getSession": return httpSession;
		case "getServletContext": return this.servletContext;
		case "getServerName": return System.getProperty("mxe.hostname", "localhost");
		case "getServerPort": return Integer.getInteger("mxe.webclient.port", 8080);
		case "getScheme": return "http";
		case "getLocale": return getLocale();
		case "getAttribute": return attributes.get(args[0]);
		case "setAttribute": return attributes.put((String) args[0], args[1]);
		default: return null;
		}
	});

	private HttpServletRequest request() {
		return request;
	}

	/** Where a path of the web application lies on the class path: /webclient/miniapps/X is com/ibm/tivoli/maximo/miniapps/X. */
	private static String resourcePath(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		return p.startsWith("webclient/miniapps/") ? "com/ibm/tivoli/maximo/miniapps/" + p.substring("webclient/miniapps/".length()) : p;
	}

	/** The browser response: what the code writes to it is shown after the event. */
	private final HttpServletResponse response = proxy(HttpServletResponse.class, (name, args) -> {
		switch (name) {
		case "getWriter": return writer();
		case "setContentType": contentType = (String) args[0]; return null;
		case "getCharacterEncoding": return "UTF-8";
		case "getOutputStream": return new ServletOutputStream() {
			public void write(int b) { written.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		};
		case "sendError": record("response error", args[0] + (args.length > 1 ? " " + args[1] : "")); return null;
		case "sendRedirect": record("url", (String) args[0]); return null;
		default: return null;
		}
	});

	private PrintWriter writer;
	private WorkflowDirector workflowDirector;

	/** The one writer of the response: what it holds is shown after the event. */
	private PrintWriter writer() {
		if (writer == null)
			writer = new PrintWriter(new java.io.OutputStreamWriter(written, StandardCharsets.UTF_8));
		return writer;
	}

	private interface Answer {
		Object answer(String method, Object[] args) throws Exception;
	}

	private static <T> T proxy(Class<T> type, Answer answer) {
		return type.cast(Proxy.newProxyInstance(WebClientSession.class.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> {
					Object result = answer.answer(method.getName(), args == null ? new Object[0] : args);
					if (result != null || !method.getReturnType().isPrimitive())
						return result;
					return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
				}));
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	/** A request parameter as the browser would send it with the next events. */
	public void setRequestParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getRequestParameter(String name) {
		WebClientEvent event = getCurrentEvent();
		Object value = event == null ? null : event.getParameter(name);
		return value != null ? value.toString() : parameters.get(name);
	}

	private List<String> parameterNames() {
		List<String> names = new ArrayList<String>(parameters.keySet());
		if (getCurrentEvent() != null)
			names.addAll(getCurrentEvent().getParameters().keySet());
		return names;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public MXSession getMXSession() {
		return mxSession;
	}

	public Locale getLocale() {
		return userInfo.getLocale();
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/** The time zone of that Java id; null restores the user's (the machine's). */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	@Override
	public AppInstance getCurrentApp() {
		return currentApp;
	}

	public void setCurrentApp(AppInstance app) {
		if (currentApp != null && currentApp != app)
			previousApp = currentApp;
		currentApp = app;
	}

	public AppInstance getPreviousApp() {
		return previousApp;
	}

	public PageInstance getCurrentPage() {
		return currentApp.getCurrentPage();
	}

	/** Nothing is designed in the stand-in: the session designs itself. */
	public boolean getDesignmode() {
		return false;
	}

	public WebClientSession getDesignModeWebClientSession() {
		return this;
	}

	public String getUISessionUrlParameter() {
		return "uisessionid=" + id;
	}

	/** The base URL of the web client's pages. */
	public String getMaximoRequestContextURL() {
		return "http://localhost:" + Integer.getInteger("mxe.webclient.port", 8080) + request.getContextPath();
	}

	/** The images of the web client, relative to a page of the context. */
	public String getImageURL() {
		return "../webclient/images/";
	}

	public String getMessage(String group, String key) {
		return MXServer.getMXServer().getMessageText(group, key);
	}

	public Object getStartCenterCache(String key) {
		return startCenterCache.get(key);
	}

	public void setStartCenterCache(String key, Object value) {
		startCenterCache.put(key, value);
	}

	public boolean hasStartCenterCache(String key) {
		return startCenterCache.containsKey(key);
	}

	public void clearStartCenterCache(String key) {
		startCenterCache.remove(key);
	}

	public void resetStartCenterCache() {
		startCenterCache.clear();
	}

	// ---- messages and warnings

	@Override
	public void addWarning(MXException warning) {
		warnings.add(warning);
		handedOn.add(warning);
		record("warning", warning.getMessage());
	}

	public void addMXWarnings(MXException[] warnings) {
		if (warnings != null)
			for (MXException warning : warnings)
				addWarning(warning);
	}

	@Override
	public ArrayList<MXException> getWarnings() {
		return new ArrayList<MXException>(warnings);
	}

	/**
	 * The warnings not yet taken, taken off the session: those added to it and those the sets of
	 * the application were given, as the platform hands a set's warnings on to the session.
	 */
	public List<MXException> removeWarnings() {
		List<MXException> taken = new ArrayList<MXException>(warnings);
		warnings.clear();
		taken.addAll(setWarnings());
		return taken;
	}

	/** The warnings the application's sets, and other sets of the user, were given since last asked (each is handed on once). */
	private List<MXException> setWarnings() {
		List<MXException> taken = new ArrayList<MXException>();
		for (MXException w : psdi.mbo.MboSet.takeWarnings(userInfo))
			if (handedOn.add(w))
				taken.add(w);
		if (currentApp != null)
			for (MboSetRemote set : currentApp.getOpenSets())
				try {
					for (MXException w : set.getWarnings())
						if (handedOn.add(w))
							taken.add(w);
				} catch (RemoteException e) {
					// a set out of reach has no warnings to hand on
				}
		return taken;
	}

	/** Warnings are shown as they come, so there is nothing left to hand on. */
	public void handleMXWarnings(boolean onlyWarnings) {
	}

	public void showMessageBox(MXException e) {
		record("message box", e.getMessage());
	}

	public void showMessageBox(WebClientEvent event, MXException e) {
		showMessageBox(e);
	}

	public void showMessageBox(WebClientEvent event, Throwable e) {
		record("message box", e instanceof RemoteException ? "remote error: " + e.getMessage() : e.getMessage());
	}

	/** The message of a group and key (MAXMESSAGES) with its parameters. */
	public void showMessageBox(WebClientEvent event, String group, String key, Object[] params) {
		showMessageBox(new MXApplicationException(group, key, params));
	}

	public void showMessageBox(String group, String key, Object[] params) {
		showMessageBox(new MXApplicationException(group, key, params));
	}

	/** A message of the code's own words under a title, with the buttons given. */
	public void showMessageBox(WebClientEvent event, String title, String text, int buttons) {
		record("message box", title + ": " + text);
	}

	// ---- dialogs and pages

	/**
	 * Opens a dialog of the current application, loaded by the bean the current event was fired on
	 * (else the current bean); what stops it is shown in a message box.
	 */
	public void loadDialog(String id) {
		try {
			Object loader = getCurrentEvent() == null ? null : currentApp.findTarget(getCurrentEvent().getTargetId());
			currentApp.loadDialog(id, loader instanceof DataBean ? (DataBean) loader : currentApp.getCurrentBean());
		} catch (MXException e) {
			showMessageBox(e);
		} catch (RemoteException e) {
			showMessageBox(getCurrentEvent(), e);
		}
	}

	public void loadDialog(String id, ControlInstance creator) {
		loadDialog(id);
	}

	/** An open dialog of that id, else one the application defines (bound) but has not opened; null for an unknown id. */
	public PageInstance findDialog(String id) {
		PageInstance dialog = currentApp.findDialog(id);
		return dialog == null && currentApp.isBound(id) ? new PageInstance(currentApp, id) : dialog;
	}

	public ControlInstance findControl(String id) {
		return currentApp.findControl(id);
	}

	public ControlInstance getControlInstance(String id) {
		return currentApp.findControl(id);
	}

	// ---- long operations

	/**
	 * Runs a long operation at once, in the caller's thread, as the platform's runner does in its
	 * own: the bean's method of that name is called again with hasLongOpStarted() true, and there
	 * runLongOp answers true (do the work); the first caller gets false, and hasLongOpCompleted()
	 * is true once the operation is over (false when the event started none). A name with no such method is run by the caller (true).
	 */
	@Override
	public boolean runLongOp(DataBean bean, String method) {
		return runLongOp((Object) bean, bean.getId(), method);
	}

	public boolean runLongOp(ControlInstance control, String method) {
		return runLongOp((Object) control, control.getId(), method);
	}

	private boolean runLongOp(Object target, String id, String name) {
		if (inLongOp)
			return true;
		longOpStarted = true;
		record("long operation", id + "." + name);
		Method method = method(target, name);
		if (method == null)
			return true;
		inLongOp = true;
		try {
			method.invoke(target);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof MXException)
				showMessageBox((MXException) cause);
			else
				showMessageBox(getCurrentEvent(), cause);
		} catch (IllegalAccessException e) {
			showMessageBox(getCurrentEvent(), e);
		} finally {
			inLongOp = false;
		}
		return false;
	}

	public boolean hasLongOpStarted() {
		return longOpStarted;
	}

	@Override
	public boolean hasLongOpCompleted() {
		return longOpStarted && !inLongOp;
	}

	// ---- events

	@Override
	public WebClientEvent getCurrentEvent() {
		return events.isEmpty() ? lastEvent : events.peek();
	}

	/** The control that handles the event being run (null when a bean handles it). */
	public ControlInstance getCurrentEventHandler() {
		Object target = events.isEmpty() ? null : currentApp.findTarget(events.peek().getTargetId());
		return target instanceof ControlInstance ? (ControlInstance) target : null;
	}

	/** The session's workflow director (one per session). */
	public WorkflowDirector getWorkflowDirector() {
		if (workflowDirector == null)
			workflowDirector = new WorkflowDirector();
		return workflowDirector;
	}

	/** The look of the pages: the stand-in draws none, so the default one. */
	public String getSkinName() {
		return "";
	}

	/**
	 * Runs work under an event that the web client itself sends (the opening of an application):
	 * it is the current event meanwhile, and is not fired again by an answer.
	 */
	public <T> T underEvent(WebClientEvent event, java.util.concurrent.Callable<T> work) throws Exception {
		events.push(event);
		try {
			return work.call();
		} finally {
			events.pop();
		}
	}

	@Override
	public void queueEvent(WebClientEvent event) {
		queue.add(event);
	}

	/** How many rows the sets had added before the user's event being run (before now when none runs). */
	public long getRowsAddedBeforeEvent() {
		return firing ? rowsAddedBeforeEvent : psdi.mbo.MboSet.rowsAdded();
	}

	/** Work that waits until the event being run is over (at once when none runs). */
	public void afterEvent(Runnable work) {
		if (firing)
			afterEvent.add(work);
		else
			work.run();
	}

	/**
	 * Runs an event as the user fires it on the current bean (the top dialog, else the application
	 * bean): its public method without arguments of that name; when it has none, the dialog of that
	 * id opens. Events the code queued run after it.
	 */
	public Object fireEvent(String event) throws Exception {
		return fireEvent(currentApp.getCurrentPageId(), event, new HashMap<String, String>());
	}

	/**
	 * Fires an event on the control or bean of the given id (a control of a page, a bean, a dialog)
	 * with the parameters the browser sends; a control is the event's source, and the row is the
	 * current row of the current bean.
	 */
	public Object fireEvent(String targetId, String event, Map<String, String> parameters) throws Exception {
		WebClientEvent e = new WebClientEvent(event, targetId, null, null, null,
				parameters.containsKey("uniqueid") ? Long.parseLong(parameters.get("uniqueid")) : -1, this);
		e.getParameters().putAll(parameters);
		if (parameters.containsKey("value"))
			e.setValue(parameters.get("value"));
		Object target = currentApp.findTarget(targetId);
		if (target instanceof ControlInstance) {
			// the control's own part, as the browser names the component the user clicked
			e.setSourceControl((ControlInstance) target);
			e.setSourceComponentInstance(new ComponentInstance(targetId, (ControlInstance) target,
					((ControlInstance) target).getProperties()));
		}
		if (currentApp.findComponent(targetId) != null) {
			e.setSourceComponentInstance(currentApp.findComponent(targetId));
			e.setSourceControl(currentApp.findComponent(targetId).getControl());
		}
		e.setRow(parameters.containsKey("row") ? Integer.parseInt(parameters.get("row"))
				: target instanceof DataBean ? ((DataBean) target).getCurrentRow() : currentApp.getCurrentBean().getCurrentRow());
		// an event of a table's row makes that row the table's current one (and its set's) first
		DataBean table = target instanceof DataBean ? (DataBean) target
				: target instanceof ControlInstance ? ((ControlInstance) target).getDataBean() : null;
		if (parameters.containsKey("row") && table != null)
			table.moveTo(e.getRow());
		if (!firing)
			forgetAnswers(); // a new event of the user: the questions of the last one are left unanswered
		return fire(e);
	}

	/**
	 * Fires the last event again with the user's answer to its message box (OK 2, CANCEL 4, YES 8,
	 * NO 16), as the web client does; the answer to a named question is handed on to it as well.
	 * The answers given during one event stay while it asks one question after another, until it
	 * ends without asking a new one (or the user fires another event).
	 */
	public Object answer(int messageReturn) throws Exception {
		if (lastEvent == null)
			throw new MXApplicationException("system", "noevent", new Object[] { "answer" });
		if (questionId != null) {
			MXApplicationYesNoCancelException.setUserInput(questionId, messageReturn);
			answered.add(questionId);
		}
		boolean askedAgain = false;
		try {
			return fire(lastEvent.answered(messageReturn));
		} catch (MXApplicationYesNoCancelException e) {
			askedAgain = true; // the answers given so far stay for the next pass
			throw e;
		} finally {
			if (!askedAgain)
				forgetAnswers();
		}
	}

	/** The answers given during the last event are forgotten: it is over. */
	private void forgetAnswers() {
		for (String id : answered)
			MXApplicationYesNoCancelException.setUserInput(id, MXApplicationYesNoCancelException.NULL);
		answered.clear();
	}

	private Object fire(WebClientEvent event) throws Exception {
		lastEvent = event;
		questionId = null;
		longOpStarted = false;
		boolean outer = !firing;
		if (outer)
			rowsAddedBeforeEvent = psdi.mbo.MboSet.rowsAdded();
		firing = true;
		try {
			Object result;
			try {
				result = handleEvent(event, true);
			} catch (ESigLoginException e) {
				// the event waits for the user's signature: the signature dialog opens
				currentApp.put("esigexceptioninfo", e);
				currentApp.loadDialog("esiglogin");
				// its row names the user who signs, whom the signature service may find blocked
				currentApp.getDataBean("esiglogin").setValue("userid", userInfo.getUserName());
				result = DataBean.EVENT_HANDLED;
			}
			while (!queue.isEmpty())
				handleEvent(queue.remove(0), false);
			return result;
		} catch (MXApplicationYesNoCancelException e) {
			questionId = e.getId();
			throw e;
		} finally {
			queue.clear();
			if (outer) {
				firing = false;
				psdi.mbo.MboSet.endHeld();
				while (!afterEvent.isEmpty())
					afterEvent.remove(0).run();
			}
			if (writer != null)
				writer.flush();
			if (written.size() > 0) {
				boolean workbook = contentType != null && (contentType.contains("spreadsheet") || contentType.contains("ms-excel"));
				record("reply" + (contentType == null ? "" : " (" + contentType + ")"), workbook
						? written.size() + " bytes\n" + host.Start.workbookRows(written.toByteArray()).stripTrailing()
						: new String(written.toByteArray(), StandardCharsets.UTF_8).trim());
				written.reset();
			}
			contentType = null;
		}
	}

	/**
	 * Runs an event on its target: the public method without arguments named by its type, on the
	 * control or bean its target id names (else the current bean). Events the code sends with no
	 * handler (change of tab or application, refresh) are shown; a user's event with no handler is
	 * an error.
	 */
	public Object handleEvent(WebClientEvent event, boolean byUser) throws Exception {
		if (event.getParameter("client_event_name") != null)
			record("client event", event.getParameter("client_event_name")
					+ (event.getParameter("client_event_args") == null ? "" : " " + event.getParameter("client_event_args")));
		Object target = currentApp.findTarget(event.getTargetId());
		Method method = method(target, event.getType());
		if (method == null && target instanceof ControlInstance) {
			target = ((ControlInstance) target).getDataBean();
			method = method(target, event.getType());
		}
		if (method == null && target instanceof DataBean) {
			// a multiselect dialog's OK method takes the bean's own set, with the rows the user picked
			Method withSet;
			try {
				withSet = target.getClass().getMethod(event.getType(), MboSetRemote.class);
			} catch (NoSuchMethodException e) {
				withSet = null;
			}
			if (withSet != null) {
				events.push(event);
				try {
					return withSet.invoke(target, ((DataBean) target).getMboSet());
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				} finally {
					events.pop();
				}
			}
		}
		if (method == null && event.getType().equals("callmethod") && target instanceof DataBean) {
			// a dialog button's event whose value names the method: the bean's callMethod hands it on
			events.push(event);
			try {
				return ((DataBean) target).callMethod(event);
			} finally {
				events.pop();
			}
		}
		if (method == null && opensDialog(event))
			return openDialog(event, target);
		if (method == null) {
			switch (event.getType()) {
			case "dialogcancel":
				String dialog = targetDialog(target);
				DataBean cancelled = currentApp.findDialog(dialog) == null ? null : currentApp.findDialog(dialog).getDataBean();
				java.util.Map<MboSetRemote, Boolean> sets = cancelled == null ? null : cancelled.getDialogSets();
				Object result = target instanceof DataBean ? ((DataBean) target).cancelDialog() : 1;
				if (sets != null) // also where the bean's own Cancel skips the base one
					cancelled.takeBack(sets);
				currentApp.closeDialog(dialog);
				return result;
			case "dialogclose":
				currentApp.closeDialog(targetDialog(target));
				return 1;
			case "render":
				// the page draws the bean's table or section again
				if (target instanceof DataBean) {
					((DataBean) target).doRefresh();
					return 1;
				}
				return null;
			case "signout":
				// the user is signed out: the login page shows the HTTP session's sign-out message
				record("signout", String.valueOf(sessionAttributes.get("signoutmessage")));
				return 1;
			case "changeapp":
			case "changetab":
			case "gotoapp":
				record(event.getType(), event.getValueString()
						+ (event.getAdditionalEventValue() == null ? "" : " tab " + event.getAdditionalEventValue())
						+ (event.getUniqueId() < 0 ? "" : " record " + event.getUniqueId()));
				return 1;
			default:
				if (byUser)
					throw new MXApplicationException("system", "noevent", new Object[] { event.getType() });
				return null;
			}
		}
		Object result;
		events.push(event);
		try {
			result = method.invoke(target);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		} finally {
			events.pop();
		}
		// a handler that lets the event go on (2) opens the dialog the event names
		return Integer.valueOf(DataBean.EVENT_CONTINUE).equals(result) && opensDialog(event) ? openDialog(event, target) : result;
	}

	/**
	 * The dialog's own control (psdi.webclient.controls.Dialog, id = the dialog's), made a child
	 * of the control that opens it; none when there is no such control or it is a dialog itself.
	 */
	private ControlInstance dialogControl(String id, ControlInstance opener) {
		try {
			Class<?> dialogClass = Class.forName("psdi.webclient.controls.Dialog");
			if (opener == null || dialogClass.isInstance(opener))
				return null;
			ControlInstance dialog = (ControlInstance) dialogClass.getDeclaredConstructor().newInstance();
			dialog.setProperty("id", id);
			dialog.setWebClientSession(this);
			opener.addChild(dialog);
			return dialog;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Whether the event names a dialog the application defines (bound) and has not opened. */
	private boolean opensDialog(WebClientEvent event) {
		return currentApp.isBound(event.getType()) && currentApp.findDialog(event.getType()) == null;
	}

	/**
	 * Opens the dialog an event names, as for a button whose target is a dialog: under that event
	 * (its control is the dialog's creator), loaded by the bean fired on (else the current bean).
	 */
	private Object openDialog(WebClientEvent event, Object target) throws Exception {
		ControlInstance control = event.getSourceControlInstance();
		if (control != null && control.getDataBean() != null && !control.getProperty("dataattribute").isEmpty())
			// the field the dialog (a lookup, a search) returns its value into
			control.getDataBean().setReturnAttribute(control.getProperty("dataattribute"));
		events.push(event);
		try {
			currentApp.loadDialog(event.getType(), target instanceof DataBean ? (DataBean) target : currentApp.getCurrentBean(),
					dialogControl(event.getType(), control));
			handResultSet(control, currentApp.getCurrentBean());
			return 1;
		} finally {
			events.pop();
		}
	}

	/**
	 * A classification search opened from a field is handed the set it returns records of: the
	 * relationship of its class named by the field's attribute, where the data defines one.
	 */
	private static void handResultSet(ControlInstance field, DataBean dialog) throws Exception {
		String attribute = field == null ? "" : field.getProperty("dataattribute").toUpperCase();
		MboRemote row = attribute.isEmpty() ? null : dialog.getMbo();
		if (row == null || MXServer.getMXServer().lookupValue("SELECT NAME FROM MAXRELATIONSHIP WHERE NAME = ? AND PARENT = ?",
				attribute, row.getName()) == null)
			return;
		try {
			dialog.getClass().getMethod("setResultSetToReturn", MboSetRemote.class).invoke(dialog, row.getMboSet(attribute));
		} catch (NoSuchMethodException e) {
			// not a classification search
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** The id of the dialog a bean or control belongs to (the top dialog when it is on none). */
	private String targetDialog(Object target) {
		String id = target instanceof DataBean ? ((DataBean) target).getId()
				: target instanceof ControlInstance && ((ControlInstance) target).getPage() != null
						? ((ControlInstance) target).getPage().getId() : null;
		return currentApp.findDialog(id) != null ? id : currentApp.getCurrentPageId();
	}

	private static boolean hasMethod(Object target, String name) {
		return method(target, name) != null;
	}

	private static Method method(Object target, String name) {
		if (target == null)
			return null;
		try {
			return target.getClass().getMethod(name);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	// ---- what was shown

	public void record(String kind, String text) {
		shown.add(kind + ": " + text);
	}

	/** What was shown since last asked, with the warnings the application's sets were given. */
	public List<String> takeShown() {
		for (MXException w : setWarnings())
			record("warning", w.getMessage());
		List<String> lines = new ArrayList<String>(shown);
		shown.clear();
		return lines;
	}
}
