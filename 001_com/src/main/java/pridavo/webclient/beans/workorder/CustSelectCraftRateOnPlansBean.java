/*
 * Builds the craft-rate pick list for a multiselect dialog on a work order. getMboSetRemote finds
 * the work order, and getCRSet keeps rates in its organization that have no vendor.
 * getCriteriaForContract adds a contract filter, using the date that getWOStartDate picks.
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
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectCraftRateOnPlansBean extends MultiselectDataBean {
    public CustSelectCraftRateOnPlansBean() {
    }

    // Check if this is called from another bean tab and pass it on
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        DataBean appBean = app.getAppBean();
        MboRemote eosMbo = appBean.getMbo();
        MboRemote woMbo = null;
		// When the app record is the work order class it is used directly; otherwise the current
		// row of its WORKORDER relationship is used, so the list follows the work order the user
		// has selected.
		if (eosMbo instanceof CustPlusGWO) {
			woMbo = eosMbo;
		} else {
			MboSetRemote woSets = eosMbo.getMboSet("WORKORDER");
			woMbo = woSets.getMbo(woSets.getCurrentPosition());
		}

        MboSetRemote laborSet = getCRSet(woMbo);
        return laborSet;
    }

    public MboSetRemote getCRSet(MboRemote woMbo)
        throws MXException, RemoteException
    {
        // The variable is named siteid, but the value bound to :1 is the work order's orgid.
        String siteid = woMbo.getString("orgid");
        String sqlquery = "orgid = :1 " + getCriteriaForContract(woMbo);
        SqlFormat sqf = new SqlFormat(woMbo.getUserInfo(), sqlquery);
        sqf.setObject(1, "CRAFTRATE", "ORGID", siteid);

        MboSetRemote mboSet = woMbo.getMboSet("$SELECTCRAFT", "CRAFTRATE",sqf.format() + " and vendor is null");
        return mboSet;
    }

    private String getCriteriaForContract(MboRemote mbo) throws MXException, RemoteException
    {
        Date startDate = getWOStartDate(mbo);
        String sql = null;
        SqlFormat sqf = null;
        // The IN list is built from the external synonyms of four internal contract statuses
        // (WAPPR, PNDREV, APPR and WSTART), joined with commas.
        String statuses = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "WAPPR", mbo);
        statuses += ("," + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "PNDREV", mbo));
        statuses += ("," + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "APPR", mbo));
        statuses += ("," + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "WSTART", mbo));
        // A rate passes when it has no contract. It also passes when its revision is the highest
        // revision of its contract that is in one of those statuses, has a start date on or before
        // the work order date, and has no end date or one on or after it.
        sql = " and (contractnum is null or (contractnum is not null and "
            + "revisionnum in (select max(revisionnum) from contract where "
            + "orgid = craftrate.orgid and status in (" + statuses + ") and contractnum = craftrate.contractnum and "
            + "(startdate is not null and startdate <= :1 and (enddate is null or (enddate is not null and enddate >= :1))))))";
        sqf = new SqlFormat(mbo, sql);
        // Both occurrences of :1 take this one date.
        sqf.setTimestamp(1, startDate);
        sql = sqf.format();
        return sql;
    }

    private Date getWOStartDate(MboRemote mbo) throws MXException, RemoteException
    {
        if(mbo.isBasedOn("WORKORDER"))
        {
            // Scheduled start comes first, then target start, then the server date. For example,
            // with no scheduled start and a target start set, the target start dates the contract
            // check.
            if(!mbo.isNull("schedstart"))
                return mbo.getDate("schedstart");
            if(!mbo.isNull("targstartdate"))
                return mbo.getDate("targstartdate");
            else
                return MXServer.getMXServer().getDate();
        } else
        {
            return null;
        }
    }
}
