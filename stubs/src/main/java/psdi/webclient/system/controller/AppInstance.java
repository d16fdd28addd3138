// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.rmi.RemoteException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * An open application: its application bean and list (results) bean on the main object, its main
 * page and the dialogs open over it, the beans of dialogs and data sources bound by id to a bean
 * class and object (or a relationship of the bean that loads them), the list or record tab, and
 * the values the code keeps in it.
 */
public class AppInstance implements ControlHandler {

	private final WebClientSession clientSession;
	private final String appName;
	private final String mboName;
	private ResultsBean resultsBean = new ResultsBean();
	private AppBean appBean;
	private final PageInstance applicationPage;
	private final Map<String, String[]> bindings = new HashMap<String, String[]>();
	private final Map<String, DataBean> beans = new LinkedHashMap<String, DataBean>();
	private final Deque<PageInstance> dialogs = new ArrayDeque<PageInstance>();
	/** The beans of closed dialogs (and the beans they loaded): kept for the code to read, not open. */
	private final java.util.Set<DataBean> closed = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<DataBean, Boolean>());
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final ControlProperties properties = new ControlProperties();
	private PageInstance previousPage;
	private boolean listTab = true;
	private String opening;
	private ControlInstance openingControl;

	public AppInstance(WebClientSession clientSession, String appName, String mboName, String appBeanClass)
			throws MXException, RemoteException {
		this(clientSession, appName, mboName, appBeanClass, null, null);
	}

	/**
	 * Opens the application as the web client does on a "loadapp" request: its beans are set up
	 * under that event, which carries the request's additional event and its value.
	 */
	public AppInstance(WebClientSession clientSession, String appName, String mboName, String appBeanClass,
			String additionalEvent, String additionalEventValue) throws MXException, RemoteException {
		this.clientSession = clientSession;
		this.appName = appName;
		this.mboName = mboName;
		clientSession.setCurrentApp(this);
		applicationPage = new PageInstance(this, appName);
		WebClientEvent loadapp = new WebClientEvent("loadapp", appName, appName.toLowerCase(), additionalEvent,
				additionalEventValue, -1, clientSession);
		try {
			clientSession.underEvent(loadapp, () -> {
				resultsBean.setupBean(this, "results", mboName);
				appBean = (AppBean) newBean(appBeanClass);
				applicationPage.setDataBean(appBean);
				// the application's presentation creates its bean
				appBean.setCreator(applicationPage);
				appBean.setupBean(this, appName, mboName);
				return null;
			});
		} catch (MXException | RemoteException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new MXSystemException("system", "loadapp", e);
		}
	}

	public String getId() {
		return appName;
	}

	/** The application's name. */
	public String getApp() {
		return appName;
	}

	public ControlProperties getProperties() {
		return properties;
	}

	public String getProperty(String name) {
		String value = properties.get(name);
		return value == null ? "" : value;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	/** An application has no parent control. */
	public ControlHandler getParent() {
		return null;
	}

	public ControlInstance getParentInstance() {
		return null;
	}

	public WebClientSession getClientSession() {
		return clientSession;
	}

	public WebClientSession getWebClientSession() {
		return clientSession;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public DataBean getDataBean() {
		return appBean;
	}

	public ResultsBean getResultsBean() {
		return resultsBean;
	}

	/** The handler of the application's events: its main page, whose bean is the application bean. */
	public ControlHandler getAppHandler() {
		return applicationPage;
	}

	/**
	 * Binds a dialog or data source id to its bean class (empty: DataBean) and its set: an object
	 * name, ":RELATIONSHIP" of the current row of the bean that loads it ("PARENT:RELATIONSHIP": of
	 * the bean PARENT), or empty for the application's set. The id "results" sets the class of the
	 * application's list bean.
	 */
	public void bind(String id, String beanClass, String mboName) {
		if (id.equals("results")) {
			try {
				resultsBean = (ResultsBean) newBean(beanClass);
				resultsBean.setupBean(this, id, this.mboName);
			} catch (MXException | RemoteException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			return;
		}
		bindings.put(id, new String[] { beanClass, mboName });
	}

	public boolean isBound(String id) {
		return bindings.containsKey(id);
	}

	/**
	 * The bean of a data source or dialog id; the application's id (or MAINRECORD) names the
	 * application bean. A bean that fails to set up is an error of the web client (unchecked).
	 */
	public DataBean getDataBean(String id) {
		return getDataBean(id, pageLoader(id));
	}

	/**
	 * The bean that loads a data source reached by id: the current bean, but a bean on a
	 * relationship of the application's object belongs to the page whatever dialog is open.
	 */
	private DataBean pageLoader(String id) {
		String[] binding = bindings.get(id);
		if (dialogs.isEmpty() || beans.containsKey(id) || binding == null || binding[1] == null || !binding[1].startsWith(":"))
			return getCurrentBean();
		return psdi.server.MXServer.getMXServer().lookupValue("SELECT CHILD FROM MAXRELATIONSHIP WHERE NAME = ? AND PARENT = ?",
				binding[1].substring(1).toUpperCase(), mboName.toUpperCase()) != null ? appBean : getCurrentBean();
	}

	/** The bean of that id; a bean not made yet is made with the loader as its parent. */
	private DataBean getDataBean(String id, DataBean loader) {
		if (id == null || id.equalsIgnoreCase(appName) || id.equalsIgnoreCase("MAINRECORD"))
			return appBean;
		if (id.equals("results") || id.equals("results_showlist"))
			return resultsBean;
		if (!beans.containsKey(id) && bindings.containsKey(id)) {
			String object = bindings.get(id)[1];
			// "PARENT:REL": a relationship of the current row of its parent data source PARENT
			if (object != null && object.indexOf(':') > 0) {
				loader = getDataBean(object.substring(0, object.indexOf(':')));
				object = object.substring(object.indexOf(':'));
			}
			try {
				DataBean bean = newBean(bindings.get(id)[0]);
				beans.put(id, bean);
				// "OBJECT!": a bean on its own object that has no parent data source
				boolean alone = object != null && object.endsWith("!");
				bean.setupBean(this, id, alone ? object.substring(0, object.length() - 1) : object, alone ? null : loader,
						clientSession.getCurrentEvent());
			} catch (MXException | RemoteException e) {
				beans.remove(id);
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return beans.get(id);
	}

	/** The dialog's own control while the dialog of that id is being opened (null when none was given). */
	public ControlInstance getOpeningControl(String id) {
		return isOpening(id) ? openingControl : null;
	}

	/** Whether the dialog of that id is being opened (its bean is set up now). */
	public boolean isOpening(String id) {
		return id != null && id.equals(opening);
	}

	public void removeDataBean(String id) {
		beans.remove(id);
	}

	private DataBean newBean(String beanClass) throws MXException {
		try {
			return beanClass == null || beanClass.isEmpty() ? new DataBean()
					: (DataBean) Class.forName(beanClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MXSystemException("system", "noclass", e);
		}
	}

	/**
	 * Places a control (its class built without arguments) on the current page with its properties;
	 * a component class (built with id, control, properties) is placed as a part of control "parent".
	 */
	public ControlInstance addControl(String id, String controlClass, Map<String, String> properties) throws MXException {
		try {
			Class<?> cls = Class.forName(controlClass);
			if (ComponentInstance.class.isAssignableFrom(cls)) {
				// a component: placed on the current page as a part of its control "parent"
				ControlInstance parent = properties.containsKey("parent") ? findControl(properties.get("parent")) : null;
				ComponentInstance component = (ComponentInstance) cls.getConstructor(String.class, ControlInstance.class, Map.class)
						.newInstance(id, parent, properties);
				getCurrentPage().addComponent(component);
				// a bound component is made known to its control's bean, as the page binds it
				if (component instanceof BoundComponentInstance && component.getDataBean() != null)
					component.getDataBean().bindComponent((BoundComponentInstance) component);
				return parent;
			}
			ControlInstance control = (ControlInstance) Class.forName(controlClass).getDeclaredConstructor().newInstance();
			control.setup(getCurrentPage(), id, properties);
			return control;
		} catch (ReflectiveOperationException e) {
			throw new MXSystemException("system", "noclass", e);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
		// the page opens the report or export page the application hands it (redir) in a pop-up
		if ("spawnreport".equals(key) && value instanceof Map && ((Map<?, ?>) value).get("redir") != null)
			clientSession.record("url", ((Map<?, ?>) value).get("redir").toString());
	}

	public Object remove(String key) {
		return values.remove(key);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public boolean onListTab() {
		return listTab;
	}

	public void setListTab(boolean listTab) {
		this.listTab = listTab;
	}

	/** The user's right to save in the application: its SAVE option among the user's application rights. */
	public boolean hasSaveAccess() {
		try {
			return clientSession.getMXSession().getProfile().getAppOptionAuth(appName, "SAVE", null);
		} catch (MXException | RemoteException e) {
			return false;
		}
	}

	/** The page may be edited where the user may save. */
	public boolean allowPageEdits() {
		return hasSaveAccess();
	}

	public boolean deepRequiredEnabled() {
		return false;
	}

	/** The application was opened by the start, not through a link from another one. */
	public boolean inAppLinkMode() {
		return false;
	}

	public void setRetryErrorValues(boolean retry) {
	}

	/** The user's default query clauses by name: none is saved. */
	public Map<String, String> getUserDefaultQuery() {
		return new HashMap<String, String>();
	}

	/**
	 * In this stub both openURL overloads only record the URL on the client session, and the
	 * window, target and options arguments are ignored; the platform's AppInstance has the user's
	 * browser open the URL.
	 */
	public void openURL(String url, boolean newWindow, String target, String options) {
		clientSession.record("url", url);
	}

	public void openURL(String url, boolean newWindow) {
		clientSession.record("url", url);
	}

	// ---- pages and dialogs

	/**
	 * Opens the dialog of that id over the current page. Its bean is the one bound to the id, set
	 * up with the bean that loads it as parent; an id bound to nothing gets a plain bean on the
	 * loader's set.
	 */
	public void loadDialog(String id) throws MXException, RemoteException {
		loadDialog(id, getCurrentBean());
	}

	/** Opens the dialog of that id loaded by the bean given (a dialog on ":REL" takes REL of its current row). */
	public void loadDialog(String id, DataBean loader) throws MXException, RemoteException {
		loadDialog(id, loader, null);
	}

	/** Opens the dialog whose own control (the creator of its bean) is given. */
	public void loadDialog(String id, DataBean loader, ControlInstance dialogControl) throws MXException, RemoteException {
		DataBean bean;
		// a dialog that was closed gets new beans when it opens again, which show what was saved, with nothing picked
		DataBean old = beans.get(id);
		if (old != null && closed.contains(old)) {
			forgetUnchanged(old);
			beans.values().removeIf(b -> loadedBy(b, old) && closed.remove(b));
		}
		opening = id;
		openingControl = dialogControl;
		// the dialog's bean sets up with the page it is opened from as the previous page
		PageInstance before = previousPage;
		previousPage = getCurrentPage();
		boolean loaded = false;
		try {
			bean = getDataBean(id, loader);
			if (bean == null) {
				if (!id.matches("[A-Za-z0-9_.]+"))
					throw new MXApplicationException("system", "nodialog", new Object[] { id });
				bindings.put(id, new String[] { null, null });
				bean = getDataBean(id, loader);
			}
			loaded = true;
		} catch (IllegalStateException e) {
			// a dialog whose bean refuses to open shows the refusal as a message
			if (e.getCause() instanceof MXException)
				throw (MXException) e.getCause();
			throw e;
		} finally {
			opening = null;
			openingControl = null;
			if (!loaded)
				previousPage = before;
		}
		PageInstance dialog = new PageInstance(this, id);
		dialog.setDataBean(bean);
		dialogs.push(dialog);
		clientSession.record("dialog", id);
	}

	/**
	 * Closes the top dialog; its bean (and those it loaded) are kept for the code to read, no longer
	 * open, and the bean is told (close) once the event that closed it is over.
	 */
	public void closeDialog() {
		if (!dialogs.isEmpty()) {
			PageInstance dialog = dialogs.pop();
			previousPage = dialog;
			clientSession.record("dialog closed", dialog.getId());
			DataBean bean = dialog.getDataBean();
			if (bean != null && bean != appBean) {
				for (DataBean b : beans.values())
					if (loadedBy(b, bean))
						closed.add(b);
				clientSession.afterEvent(bean::close);
			}
		}
	}

	/**
	 * The related sets that a closed dialog's beans read and the page does not hold (those its new beans
	 * are given again) are read again when next asked for, unless they hold something to save.
	 */
	private void forgetUnchanged(DataBean dialog) {
		java.util.List<MboSetRemote> page = new java.util.ArrayList<MboSetRemote>();
		for (DataBean bean : getPageBeans(dialog))
			page.add(bean.getHeldMboSet());
		for (DataBean bean : getDialogBeans(dialog))
			if (bean.getHeldMboSet() instanceof psdi.mbo.MboSet && ((psdi.mbo.MboSet) bean.getHeldMboSet()).getOwner() != null
					&& !page.contains(bean.getHeldMboSet()))
				((psdi.mbo.MboSet) bean.getHeldMboSet()).forgetUnchanged();
	}

	/** Closes the dialog of that id when it is the top one (a dialog closes once). */
	public void closeDialog(String id) {
		if (!dialogs.isEmpty() && dialogs.peek().getId().equals(id))
			closeDialog();
	}

	public PageInstance findDialog(String id) {
		for (PageInstance dialog : dialogs)
			if (dialog.getId().equals(id))
				return dialog;
		return null;
	}

	/** The bean events go to: the top dialog's, else the application bean. */
	public DataBean getCurrentBean() {
		return dialogs.isEmpty() ? appBean : dialogs.peek().getDataBean();
	}

	public PageInstance getCurrentPage() {
		return dialogs.isEmpty() ? applicationPage : dialogs.peek();
	}

	/** The id of the current page: a dialog being opened is current while its beans are set up. */
	public String getCurrentPageId() {
		return opening != null ? opening : getCurrentPage().getId();
	}

	public PageInstance getApplicationPage() {
		return applicationPage;
	}

	/** The page that was current before the last dialog opened or closed. */
	public PageInstance getPreviousPage() {
		return previousPage == null ? applicationPage : previousPage;
	}

	/** The open pages, the main page at the bottom. */
	public Deque<PageInstance> getPageStack() {
		Deque<PageInstance> stack = new ArrayDeque<PageInstance>(dialogs);
		stack.addLast(applicationPage);
		return stack;
	}

	/** A control of that id on an open page. */
	public ControlInstance findControl(String id) {
		for (PageInstance page : getPageStack()) {
			ControlInstance control = page.getControlInstance(id);
			if (control != null)
				return control;
		}
		return null;
	}

	/** A component of that id on an open page. */
	public ComponentInstance findComponent(String id) {
		for (PageInstance page : getPageStack()) {
			ComponentInstance component = page.getComponentInstance(id);
			if (component != null)
				return component;
		}
		return null;
	}

	/**
	 * What an event's target id names: a control of an open page, an open dialog's bean, a bound
	 * bean; the application or an unknown id names the current bean.
	 */
	public Object findTarget(String id) {
		if (id == null || id.equals(getCurrentPageId()))
			return getCurrentBean();
		ControlInstance control = findControl(id);
		if (control != null)
			return control;
		PageInstance dialog = findDialog(id);
		if (dialog != null)
			return dialog.getDataBean();
		ComponentInstance component = findComponent(id);
		if (component != null)
			return component.getDataBean() != null ? component.getDataBean() : getCurrentBean();
		try {
			DataBean bean = getDataBean(id);
			return bean != null ? bean : getCurrentBean();
		} catch (RuntimeException e) {
			return getCurrentBean();
		}
	}

	/** The sets the application's beans hold now. */
	public java.util.List<MboSetRemote> getOpenSets() {
		java.util.List<MboSetRemote> sets = new java.util.ArrayList<MboSetRemote>();
		for (DataBean bean : beans.values())
			try {
				if (!closed.contains(bean) && bean.getMboSet() != null)
					sets.add(bean.getMboSet());
			} catch (MXException | RemoteException e) {
				// a bean that cannot read its set holds none
			}
		try {
			if (appBean.getMboSet() != null)
				sets.add(0, appBean.getMboSet());
		} catch (MXException | RemoteException e) {
			// no set of the application
		}
		return sets;
	}

	/**
	 * Saves the application's records on a dialog's OK: the main set, the sets of the beans on
	 * relationships (records of the main record), and those of the dialog's bean and the beans it
	 * loaded; a bean on its own object outside the dialog (a search form) is left as it is. A set a
	 * bean has not read holds nothing to save, and is not read for it.
	 */
	public void save(DataBean dialog) throws MXException, RemoteException {
		appBean.getMboSet().save();
		for (DataBean bean : beans.values())
			if (bean.getHeldMboSet() != null && (bean.boundToTable() || loadedBy(bean, dialog)))
				bean.getHeldMboSet().save();
	}

	/** Saves a dialog's own records: the sets its bean and the beans it loaded hold, not the page's. */
	public void saveDialog(DataBean dialog) throws MXException, RemoteException {
		for (DataBean bean : getDialogBeans(dialog))
			if (bean.getHeldMboSet() != null)
				bean.getHeldMboSet().save();
	}

	/** A dialog's beans: its own and those it loaded. */
	public java.util.List<DataBean> getDialogBeans(DataBean dialog) {
		java.util.List<DataBean> loaded = new java.util.ArrayList<DataBean>();
		for (DataBean bean : beans.values())
			if (loadedBy(bean, dialog))
				loaded.add(bean);
		return loaded;
	}

	/** The beans open outside a dialog: the application bean and the open beans it did not load. */
	public java.util.List<DataBean> getPageBeans(DataBean dialog) {
		java.util.List<DataBean> page = new java.util.ArrayList<DataBean>(java.util.List.of(appBean));
		for (DataBean bean : beans.values())
			if (!closed.contains(bean) && !loadedBy(bean, dialog))
				page.add(bean);
		return page;
	}

	private static boolean loadedBy(DataBean bean, DataBean dialog) {
		for (DataBean b = bean; b != null; b = b.getParent())
			if (b == dialog)
				return true;
		return false;
	}

	/** Saves what the application holds: the main set and the sets its other beans hold (none is read for it). */
	public void save() throws MXException, RemoteException {
		appBean.getMboSet().save();
		for (DataBean bean : beans.values())
			if (bean.getHeldMboSet() != null)
				bean.getHeldMboSet().save();
	}
}
