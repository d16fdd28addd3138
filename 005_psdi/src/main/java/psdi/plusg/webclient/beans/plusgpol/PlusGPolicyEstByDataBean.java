package psdi.plusg.webclient.beans.plusgpol;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPolicyEstByDataBean extends DataBean {
	/**
	 * Ensures that a new row cannot be added if there is no MboSet or the
	 * MboSet is marked as zombie, i.e., its record was deleted by another
	 * user.
	 */
	public int addrow() throws MXException {

		try {
			// Checked before super.addrow() so no row is created for a missing or deleted record.
			if (getMboSet() == null || mbosetfromzombie) {
				throw new MXApplicationException("plusgsystem", "actionNoMbo");
			}
		} catch (RemoteException e) {
			// Rethrown as an application message because addrow declares only MXException.
			throw new MXApplicationException("system", "remoteexception");
		}

		return super.addrow();
	}
}
