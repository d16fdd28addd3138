// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import psdi.webclient.system.beans.DataBean;

/** A control that is a data source: it holds the bean its "datasrc" property names. */
public class DatasrcInstance extends ControlInstance {

	protected DataBean databean;

	/** Takes the bean of the "datasrc" property and becomes its creator. */
	@Override
	public void instantiatedatasrc() {
		databean = getDataBean();
		if (databean != null)
			databean.setCreator(this);
	}
}
