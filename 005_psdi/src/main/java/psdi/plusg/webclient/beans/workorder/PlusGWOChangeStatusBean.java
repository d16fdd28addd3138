/*
 * Status change dialog bean that first runs the standard work order status change. If the work
 * order's class maps internally to PLUSGACT and the status read afterwards maps to CLOSE, it adds
 * an ActionClosedStatus warning to the session and returns normally.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.plusg.app.workorder.PlusGWOSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WOChangeStatusBean;

public class PlusGWOChangeStatusBean extends WOChangeStatusBean {

	public PlusGWOChangeStatusBean() {
	}

	public int execute() throws MXException, RemoteException {
		super.execute();

		PlusGWOSetRemote woset = (PlusGWOSetRemote) app.getAppBean().getMboSet();
		String status = null;

		// On the list tab the status comes from the selected result row; otherwise it comes from
		// the owner of this dialog's record. The class is always read from that owner.
		if (app.onListTab()) {
			status = app.getResultsBean().getMbo().getString("STATUS");
		} else {
			status = getMbo().getOwner().getString("STATUS");
		}

		// Verify if Work Order is a activity and check for already CLOSED
		// status.
		if (MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS",
				getMbo().getOwner().getString("woclass")).equalsIgnoreCase("PLUSGACT")
				&& MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", status)
						.equalsIgnoreCase("CLOSE")) {
			MXApplicationException mbosame = new MXApplicationException("plusgwo", "ActionClosedStatus");
			// Reported as a warning, not as an error
			MXApplicationException mxeArray[] = { mbosame };
			clientSession.addMXWarnings(mxeArray);
		}

		return 1;
	}

}
