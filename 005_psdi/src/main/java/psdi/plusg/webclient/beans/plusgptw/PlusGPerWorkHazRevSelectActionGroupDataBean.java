/*
 * Dialog bean holding a chosen standard action group for hazard review. copyHazRevActionGroup
 * passes the group's id to the permit's copyHazRevActionGroup and refreshes the toolbx_tg_hazrev_t
 * table. Both opening and the action fail when the app has no current record.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkHazRevSelectActionGroupDataBean extends DataBean {

	@Override
	protected void initialize() throws MXException, RemoteException {
		// The base initialization runs first, so the dialog's data is set up even when the check
		// below throws.
		super.initialize();
		if (this.app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
	}

	public int copyHazRevActionGroup() throws RemoteException, MXException {
		// The check is repeated when the action runs, not only when the dialog opens.
		if (this.app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}

		MboValueData mv = getMbo().getMboValueData("stdactgrpnum");

		// An empty stdactgrpnum means no group was chosen: no copy, no refresh, and 1 is returned.
		if (!mv.isNull()) {

			int plusgstdactgrpid = getMbo().getInt("plusgstdactgrpid");
			MboRemote currentpermitMbo = app.getDataBean().getMbo();
			// A record that is not a permit skips the copy, but the table is still refreshed.
			if (currentpermitMbo instanceof PlusGPermitWorkRemote) {
				((PlusGPermitWorkRemote) currentpermitMbo).copyHazRevActionGroup(plusgstdactgrpid);
			}
			DataBean toolbx_tg_hazrev_tDataBean = this.app.getDataBean("toolbx_tg_hazrev_t");
			toolbx_tg_hazrev_tDataBean.refreshTable();
		}
		return 1;
	}
}
