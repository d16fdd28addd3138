/*
 * Multi-select lookup of standard actions, refused when the application has no current record. It
 * keeps actions whose status maps to ACTIVE in the PLUSGSTDACTSTATUS synonym domain and that are
 * global, organization-wide for the record's org, or specific to its site.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGActStdActSelectActionBean extends MultiselectDataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		
		// The dialog needs a current record in the application
		MboRemote workorder = app.getAppBean().getMbo();
		if (workorder == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
		
		MboSetRemote groupSet = super.getMboSetRemote();
		
		MboRemote actionTracking = app.getDataBean().getMbo();
		// Placeholder :1 appears twice and is bound once to the record's orgid, and :2 to its
		// siteid, so a site-level action from another organization or site never matches.
		SqlFormat sqf = new SqlFormat("exists (select 1 from synonymdomain where domainid = 'PLUSGSTDACTSTATUS' and maxvalue = 'ACTIVE' and value = status) " +
				"and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
		sqf.setObject(1, "ORGANIZATION", "ORGID", actionTracking.getString("orgid"));
		sqf.setObject(2, "SITE", "SITEID", actionTracking.getString("siteid"));
		groupSet.setWhere(sqf.format());
		groupSet.reset();
		
		return groupSet;
	}

}
