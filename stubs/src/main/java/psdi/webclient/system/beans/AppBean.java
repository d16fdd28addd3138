// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;

/** The bean of an application's main object; its list is the application's results bean. */
public class AppBean extends DataBean {

	protected ResultsBean resultsBean;

	@Override
	public void setupBean(AppInstance app, String id, String mboName) throws MXException, RemoteException {
		resultsBean = app.getResultsBean();
		super.setupBean(app, id, mboName);
	}

	public int SAVE() throws MXException, RemoteException {
		app.save();
		return 1;
	}
}
