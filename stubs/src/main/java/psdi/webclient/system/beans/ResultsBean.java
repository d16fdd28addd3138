// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The list tab of an application: the same set as the application bean. */
public class ResultsBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		return app.getAppBean().getMboSet();
	}

	public String getCompleteWhere() throws MXException, RemoteException {
		return getMboSet().getCompleteWhere();
	}
}
