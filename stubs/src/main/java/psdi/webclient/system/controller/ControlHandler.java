// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import psdi.webclient.system.beans.DataBean;

/** What handles a control's events: a control (or the application) with its properties and data bean. */
public interface ControlHandler {

	String getId();

	String getProperty(String name);

	void setProperty(String name, String value);

	DataBean getDataBean();

	ControlHandler getParent();

	ControlProperties getProperties();
}
