/*
 * Writes a work-order template and its whole child tree into the F_PROJ_TEMPLATE interface table,
 * one row per work order, and deletes those rows again when writing fails. exportToProject looks
 * for rows of the top WONUM where PRJ_UPDATE, DEPENDENCE or MAX_UPDATE is 0. With none, it exports
 * directly. With some, it re-exports only if rows at PRJ_UPDATE 0 exist, deleting them first, and
 * otherwise refuses. Export and delete both recurse through the SHOWCHILDREN relationship to every
 * depth.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustTATemplateProjectExportBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		String wonum = mbo.getString("WONUM");
		// Returns the WORKORDER rows that share the app record's WONUM, with quotes doubled by
		// sqlString.
		return mbo.getMboSet("$WO", "WORKORDER", "wonum='" + sqlString(wonum) + "'");
	}

	public void exportToProject() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		String wonum = mbo.getString("WONUM");
		MboSetRemote interfaceSets = mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE",
				"WONUM='" + sqlString(wonum) + "' AND (PRJ_UPDATE=0 OR DEPENDENCE=0 OR MAX_UPDATE=0)");
		if (interfaceSets.isEmpty()) {

			try {
				exportFullWorkOrder(interfaceSets, mbo, null);
				// The count is read without a reset, from the set that now holds the added rows.
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
						"第" + interfaceSets.count() + "次資料轉出成功", 1);
			} catch (Exception e) {
				deleteFullWorkOrder(mbo);
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "轉出失敗，請通知系統管理員", 1);
			}
		} else {
			interfaceSets = mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE",
					"WONUM='" + sqlString(wonum) + "' AND PRJ_UPDATE=0");
			if (!interfaceSets.isEmpty()) {
				// Clears the whole tree's PRJ_UPDATE-0 rows before the re-export, so each work
				// order gets one new row.
				deleteFullWorkOrder(mbo);
				try {
					exportFullWorkOrder(interfaceSets, mbo, null);
					// Re-queried by WONUM alone, so the count covers every row of the top WONUM;
					// child rows carry their own WONUM and are not counted.
					interfaceSets = mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE",
							"WONUM='" + sqlString(wonum) + "'");
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
							"第" + interfaceSets.count() + "次資料轉出成功", 1);
				} catch (Exception e) {
					// Deletes whatever the partial export had already saved. Unlike the work-order
					// bean, this path writes no log line.
					deleteFullWorkOrder(mbo);
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "轉出失敗，請通知系統管理員", 1);
				}
			} else {
				// Tells the user this template was already exported and cannot be exported again
				// until Project sends its data back.
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "此大修模板已轉出，須等Project回傳後才能再轉出", 1);
			}
		}
	}

	private static String sqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Deletes and commits this work order's PRJ_UPDATE-0 rows, then repeats for each child,
	 * depth-first.
	 */
	private void deleteFullWorkOrder(MboRemote mbo) throws MXException, RemoteException {
		MboSetRemote interfaceSets = mbo.getMboSet("$F_PROJ_TEMPLATE", "F_PROJ_TEMPLATE",
				"WONUM='" + sqlString(mbo.getString("WONUM")) + "' AND PRJ_UPDATE=0");

		interfaceSets.reset();
		interfaceSets.deleteAll();
		interfaceSets.save();

		MboSetRemote children = mbo.getMboSet("SHOWCHILDREN");
		if (!children.isEmpty()) {
			for (int i = 0; i < children.count(); i++) {
				MboRemote child = children.getMbo(i);
				deleteFullWorkOrder(child);
			}
		}
	}

	/**
	 * Each child gets its direct parent's WONUM as PARENT. For example, a grandchild under child C
	 * gets C, not the top WONUM.
	 */
	private void exportFullWorkOrder(MboSetRemote interfaceSets, MboRemote mbo, String parent)
			throws MXException, RemoteException {
		MboRemote newMbo = interfaceSets.add();
		newMbo.setValue("WONUM", mbo.getString("WONUM"));
		if (parent != null)
			newMbo.setValue("PARENT", parent);
		newMbo.setValue("PRJINTID", mbo.getString("F_PRJINTID"));
		newMbo.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"));
		newMbo.setValue("SITEID", "REFINERY");
		newMbo.setValue("ORGID", "FPCC");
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
		newMbo.setValue("CREATEDATE", new Date());

		if (mbo.getString("F_PRJPRETASK") != null && !mbo.getString("F_PRJPRETASK").equals(""))
			newMbo.setValue("PRJPRETASK", mbo.getString("F_PRJPRETASK"));
		if (mbo.getString("F_MEMO") != null && !mbo.getString("F_MEMO").equals(""))
			newMbo.setValue("MEMO", mbo.getString("F_MEMO"));
		// The save happens before the recursion, so a parent's row is stored ahead of its
		// children's rows.
		interfaceSets.save();

		// Export the child work orders recursively under this one
		MboSetRemote children = mbo.getMboSet("SHOWCHILDREN");
		if (!children.isEmpty()) {
			for (int i = 0; i < children.count(); i++) {
				MboRemote child = children.getMbo(i);
				exportFullWorkOrder(interfaceSets, child, mbo.getString("WONUM"));
			}
		}
	}

}
