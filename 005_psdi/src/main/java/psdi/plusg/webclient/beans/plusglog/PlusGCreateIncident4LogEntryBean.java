/*
 * Dialog bean that inserts a row on opening and has the logentry bean, which must be a
 * PlusGLogEntryBean, fill it as an INCIDENT ticket. It then fires a structure-changed event for
 * the dialog.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCreateIncident4LogEntryBean extends DataBean {

	static final String INCIDENT = "INCIDENT";
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * psdi.webclient.system.beans.DataBean#initialize()
	 */

	@Override
	public void initialize() throws MXException, RemoteException {
		super.initialize();
		insert();
		((PlusGLogEntryBean)app.getDataBean("logentry")).createTicket4Entry(getMbo(),INCIDENT);
		fireStructureChangedEvent();
	}
}
