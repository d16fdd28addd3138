/*
 * Dialog bean that inserts a row on opening and has the current shift log fill it as a DEFECT
 * ticket through createTicket. It then fires a structure-changed event once the row is filled.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCreateDefectBean extends DataBean {

	static final String DEFECT = "DEFECT";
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
		((PlusGShiftLogRemote)app.getAppBean().getMbo()).createTicket(getMbo(),DEFECT);
		fireStructureChangedEvent();
	}
}
