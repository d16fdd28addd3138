/*
 * Lists ASSIGNMENT rows for a work order and its task children in a multiselect dialog, keeping
 * rows that have no contract or that point to an approved LABOR contract. getPlannedLaborCriteria
 * writes the base clause and binds four placeholders. getCriteriaForContract supplies the contract
 * part, which uses :3 (cutoff time) and :4 (organization).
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
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectPlannedLaborOnActualsBean extends MultiselectDataBean {

	public CustSelectPlannedLaborOnActualsBean() {
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean bean = this.app.getAppBean();
		MboRemote mbo = bean.getMbo();
		CustPlusGWO workOrder = null;
        MboSetRemote pllabSet =null;
		if(mbo!=null){
            if(mbo instanceof CustPlusGWO){
                workOrder = (CustPlusGWO) mbo;
            }
            else{
                MboSetRemote workOrderSet = mbo.getMboSet("WORKORDER");
                workOrder = (CustPlusGWO) workOrderSet.getMbo(workOrderSet.getCurrentPosition());
            }
		}
		// The criteria are built from the resolved work order, while the $ASSIGNMENT set is opened
		// from the application's record.
		String strCriteria = getPlannedLaborCriteria(workOrder);
		pllabSet = mbo.getMboSet("$ASSIGNMENT", "ASSIGNMENT", strCriteria);

		return pllabSet;
	}

	public String getPlannedLaborCriteria(MboRemote mbo)
			throws MXException, RemoteException {
		String sql;
		SqlFormat sqf;
		Date startDtTm;

				// :2 appears twice, so the subquery matches the work order itself and any row
				// whose parent is it and that is a task (istask=1).
				sql = "siteid = :1 and wonum in (select wonum from workorder where wonum = :2 or (parent = :2 and istask=1)) "
						+ getCriteriaForContract(mbo);
				// The contract cutoff is the current server time, turned into a string in the
				// user's locale and time zone before binding.
				startDtTm = MXServer.getMXServer().getDate();
				sqf = new SqlFormat(mbo.getUserInfo(), sql);
		sqf.setObject(1, "ASSIGNMENT", "siteid", mbo.getString("siteid"));
		sqf.setObject(2, "ASSIGNMENT", "WONUM", mbo.getString("wonum"));
		sqf.setObject(3, "CONTRACTSTATUS", "CHANGEDATE", MXFormat
				.dateTimeToString(startDtTm, mbo.getUserInfo().getLocale(),
						mbo.getUserInfo().getTimeZone()));
		// Placeholders :3 and :4 exist only in the appended contract clause, so it must be
		// concatenated before these bindings.
		sqf.setObject(4, "ASSIGNMENT", "orgid", mbo.getString("orgid"));
		return sqf.format();
	}

	/**
	 * specify APPR, contract type LABOR
	 */
	public String getCriteriaForContract(MboRemote mbo)
			throws MXException, RemoteException {
		String statuses = MXServer.getMXServer().getMaximoDD()
				.getTranslator().toExternalList("CONTRACTSTATUS", "APPR", mbo);
		String contracttype = MXServer.getMXServer().getMaximoDD()
				.getTranslator().toExternalList("CONTRACTTYPE", "LABOR", mbo);
		// A contract qualifies if it is LABOR type in the organization. It must also have a
		// revision that is the highest among APPR status rows whose change date equals the latest
		// APPR change date on or before :3. If revision 1 was approved earlier and revision 2 only
		// after the cutoff, revision 1's date is chosen.
		String subsql = "contracttype in (" + contracttype
				+ ") and orgid = :4 and revisionnum in "
				+ "(select max(revisionnum) from contractstatus where  status in ("
				+ statuses
				+ ") "
				+ "and contractnum = contract.contractnum and orgid = contract.orgid and "
				+ "changedate = (select max(changedate) from contractstatus where "
				+ "contractnum = contract.contractnum and orgid = contract.orgid and changedate <= :3 and status in ("
				+ statuses + ") )) ";
		// Rows with no contract number always pass this filter.
		String sql = " and ((contractnum is not null and contractnum in (select contractnum from contract where " + subsql + "))  or contractnum is null)";
		return sql;
	}

}
