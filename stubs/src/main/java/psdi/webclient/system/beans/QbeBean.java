// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * The query-by-example form of an application (more search): the values set on it are the query
 * of the application's list, which its execute runs.
 */
public class QbeBean extends DataBean {

	@Override
	public void setQbe(String attribute, String value) throws MXException {
		app.getResultsBean().setQbe(attribute, value);
		qbeAttributes.put(attribute.toUpperCase(), value);
	}

	@Override
	public int execute() throws MXException, RemoteException {
		return defaultExec();
	}

	/** Runs the query of the form on the application's list and closes the form. */
	public int defaultExec() throws MXException, RemoteException {
		app.getResultsBean().reset();
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}
}
