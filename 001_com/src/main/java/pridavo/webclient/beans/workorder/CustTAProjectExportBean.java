/*
 * Writes the current work order, and optionally its child work orders, into the F_PROJ_WORKORDER
 * interface table, and removes those rows again when writing fails. Each public export method
 * first looks for rows of this WONUM where PRJ_UPDATE, PLAN_COMP or MAX_UPDATE is 0. With none, it
 * exports at once. With some, it re-exports only if rows with PRJ_UPDATE at 0 exist, deleting
 * those first, and otherwise refuses. exportWorkOrder adds and saves one row per work order, and
 * deleteWorkOrder removes a work order's rows whose PRJ_UPDATE is 0.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustTAProjectExportBean extends DataBean {

	/**
	 * Backs this bean with the WORKORDER rows that share the app record's WONUM, reached through a
	 * named relationship on that record.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		String wonum = mbo.getString("WONUM");
		// sqlString doubles each single quote, so a WONUM such as A'1 becomes A''1 and stays
		// inside the quoted literal.
		return mbo.getMboSet("$WO", "WORKORDER", "wonum='" + sqlString(wonum) + "'");
	}

	public void exportToProject() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		String wonum = mbo.getString("WONUM");
		// This set is both the check and the target: when it is empty, the new rows are added into
		// this same set.
		MboSetRemote interfaceSets = mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER",
				"WONUM='" + sqlString(wonum) + "' AND (PRJ_UPDATE=0 OR PLAN_COMP=0 OR MAX_UPDATE=0)");
		// Empty means no row of this WONUM has a 0 in any of the three flags, so the export runs
		// directly.
		if (interfaceSets.isEmpty()) {

			try {
				// The parent goes first with no PARENT value, and each child then gets PARENT set
				// to the parent's WONUM.
				exportWorkOrder(interfaceSets, mbo, null);
				MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				// setOrderBy only takes effect once reset re-runs the query, so the children are
				// read, and written, in WOSEQUENCE order.
				childWOSets.setOrderBy("WOSEQUENCE ASC");
				childWOSets.reset();
				for (int i = 0; i < childWOSets.count(); i++) {
					MboRemote childWO = childWOSets.getMbo(i);
					exportWorkOrder(interfaceSets, childWO, wonum);
				}
				// reset re-queries the set under its filter, so the count in the success message
				// reflects what the database now holds for it.
				interfaceSets.reset();
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
						"第" + interfaceSets.count() + "次資料轉出成功", 1);
			} catch (Exception e) {
				// exportWorkOrder saves after every row, so rows written before the failure are
				// already stored; these deletes remove the parent's and each child's rows that
				// have PRJ_UPDATE at 0.
				deleteWorkOrder(mbo);
				MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				for (int i = 0; i < childWOSets.count(); i++) {
					MboRemote childWO = childWOSets.getMbo(i);
					deleteWorkOrder(childWO);
				}
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "轉出失敗，請通知系統管理員", 1);
				System.out.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
			}
		} else {
			// Some flag is 0, so the query narrows to rows still at PRJ_UPDATE 0. If any remain,
			// the earlier export is replaced. If none remain, only PLAN_COMP or MAX_UPDATE is 0,
			// and the export is refused.
			interfaceSets = mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER",
					"WONUM='" + sqlString(wonum) + "' AND PRJ_UPDATE=0");
			if (!interfaceSets.isEmpty()) {
				// The old PRJ_UPDATE-0 rows of the parent and each child are deleted before new
				// rows are added, so each work order ends with one fresh row instead of two.
				deleteWorkOrder(mbo);
				MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				for (int i = 0; i < childWOSets.count(); i++) {
					MboRemote childWO = childWOSets.getMbo(i);
					deleteWorkOrder(childWO);
				}
				try {
					exportWorkOrder(interfaceSets, mbo, null);
					// Here the children are not re-sorted, so they come in the relationship's
					// default order.
					for (int i = 0; i < childWOSets.count(); i++) {
						MboRemote childWO = childWOSets.getMbo(i);
						exportWorkOrder(interfaceSets, childWO, wonum);
					}
					interfaceSets.reset();
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
							"第" + interfaceSets.count() + "次資料轉出成功", 1);
				} catch (Exception e) {
					deleteWorkOrder(mbo);
					for (int i = 0; i < childWOSets.count(); i++) {
						MboRemote childWO = childWOSets.getMbo(i);
						deleteWorkOrder(childWO);
					}
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "轉出失敗，請通知系統管理員", 1);
					System.out
							.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
					return;
				}
			} else {
				// Tells the user this work order was already exported and cannot be exported again
				// until Project sends its data back.
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "此大修工單已轉出，須等Project回傳後才能再轉出", 1);
			}
		}
	}

	/**
	 * Uses the same checks and messages as exportToProject, but only the top work order is
	 * written. In the re-export branch, the children's PRJ_UPDATE-0 rows are still deleted but are
	 * not written again.
	 */
	public void exportToProject2() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		String wonum = mbo.getString("WONUM");
		MboSetRemote interfaceSets = mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER",
				"WONUM='" + sqlString(wonum) + "' AND (PRJ_UPDATE=0 OR PLAN_COMP=0 OR MAX_UPDATE=0)");
		if (interfaceSets.isEmpty()) {

			try {
				exportWorkOrder(interfaceSets, mbo, null);
				interfaceSets.reset();
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
						"第" + interfaceSets.count() + "次資料轉出成功", 1);
			} catch (Exception e) {
				deleteWorkOrder(mbo);
				MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				for (int i = 0; i < childWOSets.count(); i++) {
					MboRemote childWO = childWOSets.getMbo(i);
					deleteWorkOrder(childWO);
				}
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "轉出失敗，請通知系統管理員", 1);
				System.out.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
			}
		} else {
			interfaceSets = mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER",
					"WONUM='" + sqlString(wonum) + "' AND PRJ_UPDATE=0");
			if (!interfaceSets.isEmpty()) {
				deleteWorkOrder(mbo);
				MboSetRemote childWOSets = mbo.getMboSet("SHOWCHILDREN");
				for (int i = 0; i < childWOSets.count(); i++) {
					MboRemote childWO = childWOSets.getMbo(i);
					deleteWorkOrder(childWO);
				}
				try {
					exportWorkOrder(interfaceSets, mbo, null);
					interfaceSets.reset();
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
							"第" + interfaceSets.count() + "次資料轉出成功", 1);
				} catch (Exception e) {
					deleteWorkOrder(mbo);
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "轉出失敗，請通知系統管理員", 1);
					System.out
							.println("CustTAProjectExportBean exportToProject error ==> " + e.getLocalizedMessage());
					return;
				}
			} else {
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "此大修工單已轉出，須等Project回傳後才能再轉出", 1);
			}
		}
	}

	/**
	 * A null value passes through as null.
	 */
	private static String sqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Only rows with PRJ_UPDATE at 0 are removed, and rows with any other value stay. reset makes
	 * deleteAll act on freshly fetched rows, and save commits the deletes.
	 */
	private void deleteWorkOrder(MboRemote mbo) throws MXException, RemoteException {
		MboSetRemote interfaceSets = mbo.getMboSet("$F_PROJ_WORKORDER", "F_PROJ_WORKORDER",
				"WONUM='" + sqlString(mbo.getString("WONUM")) + "' AND PRJ_UPDATE=0");

		interfaceSets.reset();
		interfaceSets.deleteAll();
		interfaceSets.save();
	}

	/**
	 * Adds one interface row for mbo to interfaceSets. A null parent leaves PARENT unset, which
	 * marks the top work order.
	 */
	private void exportWorkOrder(MboSetRemote interfaceSets, MboRemote mbo, String parent)
			throws MXException, RemoteException {
		MboRemote newMbo = interfaceSets.add();
		newMbo.setValue("WONUM", mbo.getString("WONUM"));
		if (parent != null)
			newMbo.setValue("PARENT", parent);
		newMbo.setValue("PRJINTID", mbo.getString("F_PRJINTID"));
		newMbo.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"));
		// SITEID and ORGID are fixed values, not copied from the work order.
		newMbo.setValue("SITEID", "REFINERY");
		newMbo.setValue("ORGID", "FPCC");
		// Each of these text fields is copied only when it is non-null and non-empty, so an empty
		// source leaves the new row's default.
		if (mbo.getString("F_VENDOR") != null && !mbo.getString("F_VENDOR").equals(""))
			newMbo.setValue("VENDOR", mbo.getString("F_VENDOR"));
		if (mbo.getString("F_DEPTNO") != null && !mbo.getString("F_DEPTNO").equals(""))
			newMbo.setValue("DEPTNO", mbo.getString("F_DEPTNO"));
		if (mbo.getString("F_CALENDAR") != null && !mbo.getString("F_CALENDAR").equals(""))
			newMbo.setValue("CALENDAR", mbo.getString("F_CALENDAR"));

		if (mbo.getString("F_TAE_DURATION") != null && !mbo.getString("F_TAE_DURATION").equals(""))
			newMbo.setValue("TAE_DURATION", mbo.getString("F_TAE_DURATION"));
		if (mbo.getString("WOEQ14") != null && !mbo.getString("WOEQ14").equals(""))
			newMbo.setValue("ESTLABOR", mbo.getString("WOEQ14"));
		// CREATEDATE records the time of the export, not a work-order date.
		newMbo.setValue("CREATEDATE", new Date());

		if (mbo.getString("F_PRJPRETASK") != null && !mbo.getString("F_PRJPRETASK").equals(""))
			newMbo.setValue("PRJPRETASK", mbo.getString("F_PRJPRETASK"));
		if (mbo.getString("F_MEMO") != null && !mbo.getString("F_MEMO").equals(""))
			newMbo.setValue("MEMO", mbo.getString("F_MEMO"));

		// These fields are checked only for null, so an empty string is still copied. FAILURECODE
		// is written to EOSTYPE.
		if (mbo.getString("SCHEDSTART") != null)
			newMbo.setValue("SCHEDSTART", mbo.getString("SCHEDSTART"));
		if (mbo.getString("SCHEDFINISH") != null)
			newMbo.setValue("SCHEDFINISH", mbo.getString("SCHEDFINISH"));
		if (mbo.getString("ACTSTART") != null)
			newMbo.setValue("ACTSTART", mbo.getString("ACTSTART"));
		if (mbo.getString("ACTFINISH") != null)
			newMbo.setValue("ACTFINISH", mbo.getString("ACTFINISH"));
		if (mbo.getString("F_EOSNUM") != null)
			newMbo.setValue("EOSNUM", mbo.getString("F_EOSNUM"));
		if (mbo.getString("FAILURECODE") != null)
			newMbo.setValue("EOSTYPE", mbo.getString("FAILURECODE"));

		// Saving here commits each row as soon as it is added, so a later failure leaves earlier
		// rows behind for the callers' cleanup.
		interfaceSets.save();
	}

}
