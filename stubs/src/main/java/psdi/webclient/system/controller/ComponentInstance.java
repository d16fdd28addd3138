// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.Map;

import psdi.webclient.system.beans.DataBean;

/** A component of a control (a text box, a button): an id, its properties and its control. */
public class ComponentInstance {

	private final String id;
	private final ControlInstance control;
	private final Map<String, String> properties = new HashMap<String, String>();

	public ComponentInstance(String id, ControlInstance control, Map<String, String> properties) {
		this.id = id;
		this.control = control;
		this.properties.putAll(properties);
	}

	public String getId() {
		return id;
	}

	public ControlInstance getControl() {
		return control;
	}

	public String getProperty(String name) {
		String value = properties.get(name);
		return value == null ? "" : value;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public DataBean getDataBean() {
		return control == null ? null : control.getDataBean();
	}

	public String getType() {
		return getClass().getSimpleName().toLowerCase();
	}
}
