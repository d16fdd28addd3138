/*
 * Supplies a multiselect dialog with craft rates for the work order behind the application's
 * current record. getMboSetRemote finds the work order and getCRSet builds a CRAFTRATE set limited
 * to the work order's organization. getCriteriaForContract adds a contract filter: a rate passes
 * if it has no contract, or if it sits on the latest qualifying contract revision in force on the
 * date that getWOStartDate picks.
 */
package privador.webclient.beans.workorder;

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

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean bean = this.app.getAppBean();
		MboRemote mbo = bean.getMbo();
		MboRemote workOrder = null;
        // A record that is already a CustPlusGWO is used as the work order; any other record must
        // have a WORKORDER relationship positioned on the wanted row.
        if(mbo instanceof CustPlusGWO){
            workOrder = (CustPlusGWO) mbo;
        }
        else{
            MboSetRemote workOrderSet = mbo.getMboSet("WORKORDER");
            workOrder = workOrderSet.getMbo(workOrderSet.getCurrentPosition());
        }
		
		MboSetRemote laborSet = getCRSet(workOrder);
		return laborSet;
	}

	public MboSetRemote  getCRSet(MboRemote mbo) throws MXException, RemoteException {
		// The contract clause arrives already formatted, with its date bound as a literal, so this
		// outer format only fills the organization placeholder.
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "orgid = :1 " + getCriteriaForContract(mbo));
		sqf.setObject(1, "CRAFTRATE", "ORGID", mbo.getString("orgid"));
		// The where clause is passed each time the "$SELECTCRAFT" relationship set is requested
		// from the work order.
		MboSetRemote mboSet = mbo.getMboSet("$SELECTCRAFT", "CRAFTRATE", sqf.format());
		return mboSet;
	}
	/**
	 * use WO start date find the master contract & version contract
	 * @param mbo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String getCriteriaForContract(MboRemote mbo)
	throws MXException, RemoteException {
		Date startDate = getWOStartDate(mbo);
		String sql = null;
		SqlFormat sqf = null;
		// The IN list is the comma-joined external values of four internal contract statuses:
		// WAPPR, PNDREV, APPR and WSTART.
		String s = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "WAPPR", mbo);
		s += "," + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "PNDREV", mbo);
		s += "," + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "APPR", mbo);
		s += "," + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "WSTART", mbo);
		// A rate with a contract passes only if its revision is the highest one for that contract
		// and organization whose status is in the list and whose dates cover the work order start.
		// For example, if revision 2 starts after the work order start, the highest qualifying
		// revision is 1, so only revision 1 rates pass.
		sql = " and (contractnum is null or " 
			+ "(contractnum is not null and revisionnum in (select max(revisionnum) from contract where orgid = craftrate.orgid and "
			+ "status in (" + s
			+ ") and contractnum = craftrate.contractnum and (startdate is not null and startdate <= :1 "
			+ "and (enddate is null or (enddate is not null and enddate >= :1)))))"
			+ ")";
		sqf = new SqlFormat(mbo, sql);
		// Both :1 placeholders in the clause receive this same timestamp.
		sqf.setTimestamp(1, startDate);
		return sqf.format();
	}

	private Date getWOStartDate(MboRemote mbo) throws MXException,
			RemoteException {
		// Scheduled start wins, then target start, then the current server date; a record not
		// based on WORKORDER yields null.
		if (mbo.isBasedOn("WORKORDER")) {
			if(!mbo.isNull("schedstart")) {
				return mbo.getDate("schedstart");
			} else if(!mbo.isNull("targstartdate")) {
				return mbo.getDate("targstartdate");
			} else {
				return MXServer.getMXServer().getDate();
			}
		}
		return null;
	}

}
