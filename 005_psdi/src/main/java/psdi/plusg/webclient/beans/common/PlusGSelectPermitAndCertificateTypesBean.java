/*
 * Supplies the multiselect list of permit and certificate types for the current application
 * record. It keeps only types whose status maps to ACTIVE and that are global, belong to the
 * record's organization, or belong to its site. The list is read through the record's
 * $SELECTPERTYPE relationship using the built clause.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectPermitAndCertificateTypesBean extends MultiselectDataBean
{

	public PlusGSelectPermitAndCertificateTypesBean() {
	}

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboRemote mboRemote = this.app.getAppBean().getMbo();
		String orgId = mboRemote.getString("orgid");
		String siteId = mboRemote.getString("siteid");
		
		String statusActive = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE",mboRemote );
		SqlFormat sql = new SqlFormat("status in (" + statusActive+ ") and (" 
				+ "(orgid is null and siteid is null)"
		        + " or (orgid = :1 and siteid is null)"
		        + " or (orgid = :1 and siteid = :2)" + ")");		
		// Both uses of :1 take the same orgid. For a record in org A and site S, types with
		// null/null, A/null and A/S qualify.
		sql.setObject(1, "PLUSGPERTYPE", "orgid", orgId);
		sql.setObject(2, "PLUSGPERTYPE", "siteid", siteId);
		
		MboSetRemote ptRefListSet = mboRemote.getMboSet("$SELECTPERTYPE", "PLUSGPERTYPE", sql.format());
		return ptRefListSet;
	}
}
