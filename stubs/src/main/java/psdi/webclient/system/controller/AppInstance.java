// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.rmi.RemoteException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * An open application: its application bean and list (results) bean on the main object, the
 * beans of dialogs and data sources bound by id to a bean class and object, the dialogs open,
 * the list or record tab, and the values the code keeps in it.
 */
public class AppInstance {

	private final WebClientSession clientSession;
	private final ResultsBean resultsBean = new ResultsBean();
	private final AppBean appBean;
	private final Map<String, String[]> bindings = new HashMap<String, String[]>();
	private final Map<String, DataBean> beans = new LinkedHashMap<String, DataBean>();
	private final Deque<DataBean> dialogs = new ArrayDeque<DataBean>();
	private final Map<String, Object> values = new HashMap<String, Object>();
	private boolean listTab = true;

	public AppInstance(WebClientSession clientSession, String appName, String mboName, String appBeanClass)
			throws MXException, RemoteException {
		this.clientSession = clientSession;
		clientSession.setCurrentApp(this);
		resultsBean.setupBean(this, "results", mboName);
		appBean = (AppBean) newBean(appBeanClass);
		appBean.setupBean(this, appName, mboName);
	}

	public WebClientSession getClientSession() {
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

	/** Binds a dialog or data source id to its bean class (empty: DataBean) and object (empty: the app's). */
	public void bind(String id, String beanClass, String mboName) {
		bindings.put(id, new String[] { beanClass, mboName });
	}

	public boolean isBound(String id) {
		return bindings.containsKey(id);
	}

	public DataBean getDataBean(String id) throws MXException, RemoteException {
		if (!beans.containsKey(id) && bindings.containsKey(id)) {
			DataBean bean = newBean(bindings.get(id)[0]);
			beans.put(id, bean);
			bean.setupBean(this, id, bindings.get(id)[1]);
		}
		return beans.get(id);
	}

	private DataBean newBean(String beanClass) throws MXException {
		try {
			return beanClass == null || beanClass.isEmpty() ? new DataBean()
					: (DataBean) Class.forName(beanClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MXSystemException("system", "noclass", e);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public boolean onListTab() {
		return listTab;
	}

	public void setListTab(boolean listTab) {
		this.listTab = listTab;
	}

	public void openURL(String url, boolean newWindow, String target, String options) {
		clientSession.record("url", url);
	}

	public void loadDialog(String id) throws MXException, RemoteException {
		DataBean bean = getDataBean(id);
		if (bean == null)
			throw new MXApplicationException("system", "nodialog", new Object[] { id });
		dialogs.push(bean);
		clientSession.record("dialog", id);
	}

	public void closeDialog() {
		if (!dialogs.isEmpty())
			clientSession.record("dialog closed", dialogs.pop().getId());
	}

	/** The bean events go to: the top dialog, else the application bean. */
	public DataBean getCurrentBean() {
		return dialogs.isEmpty() ? appBean : dialogs.peek();
	}

	/** Saves what the application holds: the main set and the sets of its other beans. */
	public void save() throws MXException, RemoteException {
		appBean.getMboSet().save();
		for (DataBean bean : beans.values())
			bean.getMboSet().save();
	}
}
