/*
 * Dialog bean that inserts a record on initialization, asks the PlusGLogEntryBean behind
 * "logentry" to fill it as an "SR" ticket, and then redraws.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCreateSR4LogEntryBean extends DataBean {

	final static String SR = "SR";


	public void initialize() throws MXException, RemoteException {
		super.initialize();
		insert();
		((PlusGLogEntryBean) app.getDataBean("logentry")).createTicket4Entry(getMbo(), SR);
		fireStructureChangedEvent();
	}
}
