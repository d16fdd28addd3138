/*
 * Builds the multiselect list of active regulations for the current application record, based on
 * the record's type. The record's class picks an appliesto value, so regulations marked GENERIC or
 * marked for that type are offered. For every type except ITEM, the list is also limited to
 * global, organization-level or site-level entries matching the record's orgid and siteid.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.item.ItemRemote;
import psdi.app.jobplan.JobPlanRemote;
import psdi.app.location.LocationRemote;
import psdi.app.pm.PMRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectRegulationsBean extends MultiselectDataBean 
{
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSetRemote = this.app.getAppBean().getMboSet();
		MboRemote mboRemote = mboSetRemote.getMbo();

		// Stays empty when the record matches none of the listed types, so the appliesto list then
		// holds GENERIC and an empty entry.
		String mboName = "";
		if (mboRemote instanceof AssetRemote)
			mboName = "ASSET";
		else if (mboRemote instanceof LocationRemote)
			mboName = "LOCATION";
		else if (mboRemote instanceof JobPlanRemote)
			mboName = "JOBPLAN";
		else if (mboRemote instanceof WORemote)
			mboName = "WORKORDER";
		else if (mboRemote instanceof PMRemote)
			mboName = "PM";
		else if (mboRemote instanceof ItemRemote)
			mboName = "ITEM";

		SqlFormat sql;
		String whereClauseREgulation;

		String[] regAppliesTo = new String[] { "GENERIC", mboName };
		
		String orgSiteCondition = "((orgid=:1 and siteid=:2) or (orgid=:1 and siteid is null) or (orgid is null and siteid is null)) and ";
		// Items get no org/site filter. Their parameters are not bound below, since the clause
		// then has no :1 or :2.
		if (mboName.equals("ITEM")) {
			orgSiteCondition = "";
		}
		
		whereClauseREgulation =  orgSiteCondition 
				+ "status in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGREGSTATUS", "ACTIVE") + ")"
				+ " and appliesto in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGREGAPPLIESTO", regAppliesTo) + ")";

		sql = new SqlFormat(mboRemote.getUserInfo(), whereClauseREgulation);

		if (!mboName.equals("ITEM")) {
			sql.setObject(1, "PLUSGREGULATION", "orgid", mboRemote.getString("orgid"));
			sql.setObject(2, "PLUSGREGULATION", "siteid", mboRemote.getString("siteid"));
		}

		mboSetRemote = mboRemote.getMboSet("$SELECTREG", "PLUSGREGULATION", sql.format());

		return mboSetRemote;
	}
}
