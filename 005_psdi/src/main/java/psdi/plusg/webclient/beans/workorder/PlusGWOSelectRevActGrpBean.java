/*
 * Lookup list bean for standard action groups used by the review action group dialog. It requires
 * a main record and limits a standard action group set to statuses that map to ACTIVE. On row
 * selection it copies the group id and number into the record of the plusgselectrevactgroup bean.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWOSelectRevActGrpBean extends DataBean {

	public PlusGWOSelectRevActGrpBean() {
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}

		MboSetRemote set = super.getMboSetRemote();

		// The status filter applies only when the set is a standard action group set; any other
		// set is returned unfiltered.
		if (set instanceof PlusGStdActGrpSetRemote) {
			MXServer mxserver = MXServer.getMXServer();
			set.setWhere(
					"status in (" + mxserver.getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")");
			set.reset();
		}

		return set;
	}

	public int selectrecord() throws MXException, RemoteException {
		// The row is taken from the clicked event, and refreshTable makes the dialog show the
		// copied values.
		int row = getRowIndexFromEvent(clientSession.getCurrentEvent());
		MboRemote m = getMbo(row);

		DataBean lookupbean = app.getDataBean("plusgselectrevactgroup");
		lookupbean.getMbo().setValue("plusgstdactgrpid", m.getString("plusgstdactgrpid"), 2);
		lookupbean.getMbo().setValue("stdactgrpnum", m.getString("stdactgrpnum"), 2);
		lookupbean.refreshTable();
		return 1;
	}

}
