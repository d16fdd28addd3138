/*
 * Multiselect dialog listing standard actions for hazard review: only actions that are active and
 * defined globally, for the permit's organization, or for its organization and site. It refuses to
 * open when the app has no current record.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGPerWorkHazRevSelectActionBean extends MultiselectDataBean {
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}

		MboSetRemote plusgMboSetRemote = super.getMboSetRemote();

		MboRemote plusgmbo = app.getDataBean().getMbo();

		// The status must map to ACTIVE in PLUSGSTDACTSTATUS. :1 is bound to the org twice and :2
		// to the site, so for org A and site S, null/null, A/null and A/S match, but A/T does not.
		SqlFormat sqf = new SqlFormat("exists (select 1 from synonymdomain where domainid = 'PLUSGSTDACTSTATUS' and maxvalue = 'ACTIVE' and value = status) and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
		sqf.setObject(1, "ORGANIZATION", "ORGID", plusgmbo.getString("orgid"));
		sqf.setObject(2, "SITE", "SITEID", plusgmbo.getString("siteid"));
		plusgMboSetRemote.setWhere(sqf.format());
		// reset requeries so the new where clause applies.
		plusgMboSetRemote.reset();

		return plusgMboSetRemote;
	}

}
