// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A dialog's list of rows the user picks several of (the selection). OK hands the bean's set,
 * with its selected rows, to execute(MboSetRemote); the subclasses make use of them.
 */
public class MultiselectDataBean extends DataBean {

	public synchronized int execute(MboSetRemote set) throws MXException, RemoteException {
		return execute();
	}

	@Override
	public int dialogok() throws MXException, RemoteException {
		execute(getMboSet());
		app.save();
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}
}
