package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.plusg.app.workorder.PlusGWOSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWOStatusDataBean extends DataBean {

	public PlusGWOStatusDataBean() {
	}

	/**
	 * plusgAddWOStatus runs on the current main-record work order before the standard
	 * initialization, so it happens before this bean loads its data.
	 */
	protected void initialize() throws MXException, RemoteException {
		PlusGWOSetRemote plusgWOSetRemote = (PlusGWOSetRemote) clientSession.getCurrentApp().getDataBean("MAINRECORD")
				.getMboSet();
		PlusGWORemote baseWO = (PlusGWORemote) clientSession.getCurrentApp().getDataBean("MAINRECORD").getMbo();

		baseWO.plusgAddWOStatus();

		super.initialize();
	}

}
