// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The list tab of an application: the same set as the application bean. */
public class ResultsBean extends DataBean {

	protected boolean recChanged;
	protected Hashtable<Integer, Integer> listTableChanges = new Hashtable<Integer, Integer>();
	private boolean listTableModified;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		return app.getAppBean() == null ? null : app.getAppBean().getMboSet();
	}

	public boolean recHasChanged() {
		return recChanged;
	}

	/** The list is read again after each change. */
	public boolean isListTableRetain() {
		return false;
	}

	public void setListTableModified(boolean modified) {
		listTableModified = modified;
	}

	/** The columns of the list: the attributes asked for by query. */
	public String[] getTableAttributes() {
		return getAttributes();
	}
}
