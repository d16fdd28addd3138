/*
 * Data bean for a standard action group list. It will not open without a current main application
 * record. When the underlying set is a standard action group set, it limits the list to rows whose
 * status maps to the internal value ACTIVE.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGStdActGrpSelectStdActGrpBean extends DataBean {

	public PlusGStdActGrpSelectStdActGrpBean() {
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		//-----------------check mbo exists----------------
		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
		MboSetRemote set = super.getMboSetRemote();
		if (set instanceof PlusGStdActGrpSetRemote) {
			MXServer mxserver = MXServer.getMXServer();
			// toExternalList gives the external values of ACTIVE in the PLUSGSTACGRPSTATUS domain,
			// so synonyms match as well; reset re-runs the query with the new where clause.
			set.setWhere("status in (" + mxserver.getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")");
			set.reset();
		}

		return set;
	}

}
