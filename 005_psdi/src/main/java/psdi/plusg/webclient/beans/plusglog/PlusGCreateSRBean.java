/*
 * Dialog bean that inserts a record on initialization, has the application's current shift log
 * fill it as an "SR" ticket, and then redraws the dialog.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCreateSRBean extends DataBean {

	final static String SR = "SR";
    
	
	public void initialize() throws MXException, RemoteException {
		super.initialize();
		insert();
		((PlusGShiftLogRemote)app.getAppBean().getMbo()).createTicket(getMbo(),SR);
		fireStructureChangedEvent();
	}

	
}
