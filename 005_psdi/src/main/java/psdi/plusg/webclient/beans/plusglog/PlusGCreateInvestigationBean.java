/*
 * Dialog bean that, on initialization, inserts a record, has the application's current shift log
 * fill it as an "INVESTIGATION" ticket, and then redraws the dialog.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCreateInvestigationBean extends DataBean {

	final static String INVESTIGATION = "INVESTIGATION";

	public void initialize() throws MXException, RemoteException {
		super.initialize();
		this.insert();
		((PlusGShiftLogRemote) app.getAppBean().getMbo()).createTicket(getMbo(), INVESTIGATION);
		fireStructureChangedEvent();
	}


}
