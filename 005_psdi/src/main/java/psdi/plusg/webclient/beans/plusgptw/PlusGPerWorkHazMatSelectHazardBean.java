/*
 * Multiselect dialog listing hazards that have hazmat enabled and belong to the permit's
 * organization or to no organization. It refuses to open when the app has no current record.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGPerWorkHazMatSelectHazardBean extends MultiselectDataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}

		MboSetRemote plusgMboSetRemote = super.getMboSetRemote();

		MboRemote plusgmbo = app.getDataBean().getMbo();

		// Only the org is bound here; site plays no part, so any site's hazards in org A, and
		// hazards with a null org, match.
		SqlFormat sqf = new SqlFormat("hazmatenabled = :yes and ((orgid = :1) or (orgid is null))");
		sqf.setObject(1, "ORGANIZATION", "ORGID", plusgmbo.getString("orgid"));
		plusgMboSetRemote.setWhere(sqf.format());
		// reset requeries so the filter takes effect.
		plusgMboSetRemote.reset();

		return plusgMboSetRemote;
	}

}
