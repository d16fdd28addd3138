/*
 * Lookup dialog listing standard action groups whose status is active. Selecting a row copies that
 * group's plusgstdactgrpid and stdactgrpnum onto the current record of the plusgselectemgactgroup
 * bean and refreshes that bean's table.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkEmgActGrpSelectStdActGrpBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		if (this.app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
		MboSetRemote stActionsetremote = super.getMboSetRemote();
		if (stActionsetremote instanceof PlusGStdActGrpSetRemote) {
			// toExternalList returns every external PLUSGSTACGRPSTATUS value that maps to ACTIVE,
			// so renamed active statuses still match. The filter is applied only when the set is a
			// PlusGStdActGrpSetRemote.
			stActionsetremote.setWhere("status in ("
					                                   + MXServer.getMXServer().getMaximoDD().getTranslator()
							.toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")");
			stActionsetremote.reset();
		}
		return stActionsetremote;

	}

	@Override
	public int selectrecord() throws MXException, RemoteException {
		int rowIndex = getRowIndexFromEvent(this.clientSession.getCurrentEvent());
		// The clicked row, found from the current event's row index.
		MboRemote mbo = getMbo(rowIndex);

		DataBean emgActiongroubean = this.app.getDataBean("plusgselectemgactgroup");

		// NOACCESSCHECK lets both values be written even when the target fields are read-only.
		emgActiongroubean.getMbo().setValue("plusgstdactgrpid", mbo.getString("plusgstdactgrpid"),
				MboConstants.NOACCESSCHECK);

		emgActiongroubean.getMbo().setValue("stdactgrpnum", mbo.getString("stdactgrpnum"), MboConstants.NOACCESSCHECK);

		// The refresh makes the copied values show up in the target dialog.
		emgActiongroubean.refreshTable();

		return 1;
	}

}
