// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * A row with a status. The status domain is named OBJECTSTATUS unless the class says otherwise;
 * a status change sets STATUS (and STATUSDATE, MEMO where the table has them) and, where the data
 * has a relationship of the object named like its status domain, writes a row of that status
 * history (STATUS, and CHANGEDATE, CHANGEBY, MEMO where its table has them) at once: in the
 * transaction of the save that gives the status (a status dialog's), else in one that the next
 * save (the owner's) completes; a history row that a refused save left is used again.
 */
public class StatefulMbo extends Mbo implements StatefulMboRemote {

	private String statusChangeButtonSigoption;
	private String targetStatusOption;

	public StatefulMbo(MboSet ms) {
		super(ms);
	}

	/** The synonym domain of the status values. */
	protected String getStatusDomain() {
		return getName() + "STATUS";
	}

	public String getInternalStatus() throws MXException, RemoteException {
		return getTranslator().toInternalString(getStatusDomain(), getString("STATUS"));
	}

	public void changeMaxStatus(String status, Date date, String memo) throws MXException, RemoteException {
		changeMaxStatus(status, date, memo, NOACCESSCHECK);
	}

	public void changeMaxStatus(String status, Date date, String memo, long accessModifier) throws MXException,
			RemoteException {
		if (status == null || status.isEmpty()) // a status must be given
			throw new psdi.util.MXApplicationException("system", "null", new Object[] { "STATUS", getName() });
		// This stub makes no check that the status is in the domain or that the change from the
		// current status is allowed; the platform refuses a status change its rules do not allow.
		setValue("STATUS", status, accessModifier | NOACCESSCHECK);
		java.util.List<String> columns = ((MboSet) getThisMboSet()).columns();
		if (columns == null || columns.contains("STATUSDATE"))
			setValue("STATUSDATE", date != null ? date : psdi.server.MXServer.getMXServer().getDate(), NOACCESSCHECK);
		if (memo != null && !memo.isEmpty() && (columns == null || columns.contains("MEMO")))
			setValue("MEMO", memo, NOACCESSCHECK);
		if (psdi.server.MXServer.getMXServer().getRelationship(getName(), getStatusDomain()) == null)
			return;
		MboSet history = (MboSet) getMboSet(getStatusDomain());
		java.util.List<String> kept = history.columns();
		MboRemote row = null; // the row of a try that a save refused, else a new one
		for (int i = 0; row == null && history.getMbo(i) != null; i++)
			if (((Mbo) history.getMbo(i)).toBeAdded())
				row = history.getMbo(i);
		if (row == null)
			row = history.add();
		row.setValue("STATUS", status, NOACCESSCHECK);
		if (kept == null || kept.contains("CHANGEDATE"))
			row.setValue("CHANGEDATE", date != null ? date : psdi.server.MXServer.getMXServer().getDate(), NOACCESSCHECK);
		if (kept == null || kept.contains("CHANGEBY"))
			row.setValue("CHANGEBY", getUserName(), NOACCESSCHECK);
		if (memo != null && !memo.isEmpty() && (kept == null || kept.contains("MEMO")))
			row.setValue("MEMO", memo, NOACCESSCHECK);
		MboSet.saveHeld(history);
	}

	public MboSetRemote getStatusList() throws MXException, RemoteException {
		MboSetRemote list = psdi.server.MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", getUserInfo());
		SqlFormat sql = new SqlFormat("domainid = :1");
		sql.setObject(1, "SYNONYMDOMAIN", "DOMAINID", getStatusDomain());
		list.setWhere(sql.format());
		return list;
	}

	public MboSetRemote getValidStatusList() throws MXException, RemoteException {
		MboSetRemote list = getStatusList();
		SqlFormat sql = new SqlFormat(" and value <> :1");
		sql.setObject(1, "SYNONYMDOMAIN", "VALUE", getString("STATUS"));
		list.setWhere(((MboSet) list).getWhere() + sql.format());
		return list;
	}

	public String getStatusChangeButtonSigoption() {
		return statusChangeButtonSigoption;
	}

	public void setStatusChangeButtonSigoption(String sigoption) {
		statusChangeButtonSigoption = sigoption;
	}

	public String getTargetStatusOption() {
		return targetStatusOption;
	}

	public void setTargetStatusOption(String option) {
		targetStatusOption = option;
	}
}
