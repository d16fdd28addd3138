/*
 * Lists planned labor assignments for a multiselect dialog on a work order. getMboSetRemote
 * resolves the work order and getPlannedLaborCriteria builds the where clause, appending
 * getCriteriaForContract. That contract text uses :3 and :4, which only getPlannedLaborCriteria
 * binds, so the contract clause needs that method to be complete.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectPlannedLaborOnActualsBean extends MultiselectDataBean
{

    public CustSelectPlannedLaborOnActualsBean()
    {
    }

    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        DataBean appbean = app.getAppBean();
        MboRemote mbo = appbean.getMbo();
        CustPlusGWO wo = null;
		if (mbo != null) {
			
			if (mbo instanceof CustPlusGWO) {
				wo = (CustPlusGWO) mbo;
			}
			else {
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}
        String strCriteria = getPlannedLaborCriteria(wo);
        // The set is owned by the app record, while the criteria are built from the resolved work
        // order.
        MboSetRemote pllabSet = mbo.getMboSet("$ASSIGNMENT", "ASSIGNMENT", strCriteria);
        return pllabSet;
    }

    public String getPlannedLaborCriteria(MboRemote mbo)
        throws MXException, RemoteException
    {
        // Matches assignments on the work order itself and on its tasks (parent equal to its wonum
        // and istask=1); :2 appears twice and is bound once.
        String sqlquery = "siteid = :1 and wonum in (select wonum from workorder where wonum = :2 or (parent = :2 and istask=1)) " + getCriteriaForContract(mbo);
        Date startDtTm = MXServer.getMXServer().getDate();
        SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), sqlquery);
        sqf.setObject(1, "ASSIGNMENT", "siteid", mbo.getString("siteid"));
        sqf.setObject(2, "ASSIGNMENT", "WONUM", mbo.getString("wonum"));
        // :3 is the current server time, formatted in the user's locale and time zone, and serves
        // as the cut-off date for contract status changes.
        sqf.setObject(3, "CONTRACTSTATUS", "CHANGEDATE", MXFormat.dateTimeToString(startDtTm, mbo.getUserInfo().getLocale(), mbo.getUserInfo().getTimeZone()));
        sqf.setObject(4, "ASSIGNMENT", "orgid", mbo.getString("orgid"));
        return sqf.format();
    }

    public String getCriteriaForContract(MboRemote mbo)
        throws MXException, RemoteException
    {
        String statuses = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "APPR", mbo);
        String contracttype = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTTYPE", "LABOR", mbo);
        // A contract counts when it is of the labor type in the work order's organization. Its
        // revision must also be the highest one among approved status rows at the latest approved
        // change date on or before :3.
        String subsql = "contracttype in (" + contracttype + ") and orgid = :4 " + "and revisionnum in " + "(select max(revisionnum) from contractstatus where " + " status in (" + statuses + ") " + "and contractnum = contract.contractnum and orgid = contract.orgid and " + "changedate = (select max(changedate) from contractstatus where " + "contractnum = contract.contractnum and orgid = contract.orgid and changedate <= :3 and status in (" + statuses + ") )) ";
        // Assignments without a contract always pass the filter.
        String sql = " and ((contractnum is not null and contractnum in (select contractnum from contract where " + subsql + "))  or contractnum is null)";
        return sql;
    }
}
