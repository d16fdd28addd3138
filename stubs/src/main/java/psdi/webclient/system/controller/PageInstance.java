// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.webclient.system.beans.DataBean;

/** A page of an application (its main page or a dialog): the controls and components on it by id. */
public class PageInstance extends ControlInstance {

	private final AppInstance app;
	private final String pageId;
	private final Map<String, ControlInstance> controls = new LinkedHashMap<String, ControlInstance>();
	private final Map<String, ComponentInstance> components = new LinkedHashMap<String, ComponentInstance>();
	private final Map<String, Object> values = new HashMap<String, Object>();
	private DataBean bean;

	public PageInstance(AppInstance app, String id) {
		this.app = app;
		setWebClientSession(app.getClientSession());
		setProperty("id", id);
		pageId = id;
	}

	@Override
	public String getId() {
		return pageId;
	}

	public String getPageId() {
		return pageId;
	}

	@Override
	public AppInstance getAppInstance() {
		return app;
	}

	/** The bean of a dialog page; the application bean for the main page. */
	@Override
	public DataBean getDataBean() {
		return bean != null ? bean : super.getDataBean();
	}

	public void setDataBean(DataBean bean) {
		this.bean = bean;
	}

	/** A property of the page; the application's main page also carries the application's. */
	@Override
	public String getProperty(String name) {
		String value = super.getProperty(name);
		return value.isEmpty() && app.getApplicationPage() == this ? app.getProperty(name) : value;
	}

	/** "dialog" for a dialog, "page" for the application's main page. */
	@Override
	public String getType() {
		return app.getApplicationPage() == this ? "page" : "dialog";
	}

	/** The beans of the page: its own. */
	public java.util.ArrayList<DataBean> getBeans() {
		java.util.ArrayList<DataBean> list = new java.util.ArrayList<DataBean>();
		if (getDataBean() != null)
			list.add(getDataBean());
		return list;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public PageInstance getPage() {
		return this;
	}

	void addControl(ControlInstance control) {
		controls.put(control.getId(), control);
	}

	public ControlInstance getControlInstance(String id) {
		return controls.get(id);
	}

	public void addComponent(ComponentInstance component) {
		components.put(component.getId(), component);
	}

	public ComponentInstance getComponentInstance(String id) {
		return components.get(id);
	}
}
