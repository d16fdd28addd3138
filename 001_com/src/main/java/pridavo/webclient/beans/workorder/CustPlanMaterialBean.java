/*
 * Extends the planned-material bean so planned materials can be sent to an MIS requisition table,
 * spare parts can be copied into the work order, and a spare-part dialog can be opened.
 * writeInvToMis checks that each row has a location and bin, opens an MIS connection, validates
 * each row and calls doWrite for rows not yet sent. doWrite inserts one T61KPM35 row, commits, and
 * records the quantity in F_SENTQTY so the row is skipped later. The material recipients, planner
 * and lead then receive a configured communication template, and one message box reports the
 * outcome.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.util.DBUtil;
import cpc.app.util.FDateUtil;
import cpc.app.util.StringUtil;
import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import psdi.app.inventory.InvBalancesSetRemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.virtual.ShowPlanMaterialSet;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.PlanMaterialBean;
import psdi.webclient.system.beans.DataBean;

public class CustPlanMaterialBean extends PlanMaterialBean {

	// Save Requisition To MIS
	public int doWrite(Connection con, MboRemote wpm, MboSetRemote invSet)
			throws Exception {

		// Returns the JDBC update count of one insert; header values come from the parent work
		// order bean and line values from the material row wpm.
		int insertCount = 0;

		DataBean wo = getParent();

		// Values never filled below (fben, ispmno, fben1, comt) are inserted as empty strings; MK
		// is always M.
		String f_plant = "";
		String f_dept = "";
		String f_co = "";
		String f_costdept = "";
		String wonum = "";
		String assetnum = "";
		String f_environment = "";
		String f_egno = "";
		String f_costcenter = "";
		String fben = "";
		String ispmno = "";
		String itemnum = "";
		String f_fpmk = "";
		String f_un = "";
		String location = "";
		String ur = "";
		String f_emgus = "";
		String f_omt = "";
		String fben1 = "";
		float itemqty = 0;
		String requiredate = "";
		String issueto = "";
		String comt = "";
		String mk = "M";

		java.util.Date now = new java.util.Date();
		String txtm = cpc.app.util.FDateUtil.formatDateTimeToROC(now);
		java.sql.PreparedStatement insertMISstatement = null;

		// F_PLANT and the cost department's plant id are cut to two characters; a shorter value
		// throws StringIndexOutOfBoundsException before any insert.
		f_plant = wo.getString("F_PLANT").substring(0, 2);
		f_dept = wo.getString("f_dept");
		// The company code comes from the first SITE row matching the work order's siteid and
		// fills both MNTCO and CO.
		f_co = wo.getMbo()
				.getMboSet("$site", "SITE", "siteid = :siteid").getMbo(0)
				.getString("f_co");
		f_costdept = wo.getString("F_COSTDEPT.PLANTID").substring(0, 2);
		wonum = wo.getString("wonum");
		assetnum = wo.getString("LOCATION");
		f_environment = wpm.getString("f_environment");
		f_egno = wpm.getString("f_egno");
		f_costcenter = wo.getString("f_costcenter");
		itemnum = wpm.getString("ITEMNUM");
		f_fpmk = wpm.getString("f_fpmk");
		f_un = wpm.getString("F_UN");
		location = wpm.getString("location");
		ur = wpm.getString("F_UR");
		f_emgus = wpm.getString("f_emgus");
		f_omt = wpm.getString("f_omt");
		itemqty = wpm.getFloat("itemqty");
		issueto = cpc.app.util.StringUtil.formatString(
				wpm.getString("issueto"), 10, 0);
		requiredate = cpc.app.util.FDateUtil.formatDateToROC(wpm
				.getDate("requiredate"));

		try {

			String insertMISsql = "INSERT INTO T61KPM35(MNTCO,MNTFCT,MNTSECT,CO,PMFCT, "
					+ "RVSNO,EQNO,EVRID,EGNO,CSTCEN, "
					+ "FBEN,ISPMNO,MTNO,FPMK,UN, "
					+ "STK,UR,EMGUS,OMT,FBEN1, "
					+ "DQTY,USDAT,USPES,COMT,TXTM,MK) "

					+ "VALUES(?,?,?,?,?, "
					+ "?,?,?,?,?, "
					+ "?,?,?,?,?, "
					+ "?,?,?,?,?, "
					+ "?,?,?,?,?,? "
					+ ")";
			insertMISstatement = con.prepareStatement(insertMISsql);
			// Bind order follows the column list: for example MNTCO and CO both get f_co, EQNO
			// gets the work order LOCATION, and STK gets the material location.
			insertMISstatement.setString(1, f_co);
			insertMISstatement.setString(2, f_plant);
			insertMISstatement.setString(3, f_dept);
			insertMISstatement.setString(4, f_co);
			insertMISstatement.setString(5, f_costdept);
			insertMISstatement.setString(6, wonum);
			insertMISstatement.setString(7, assetnum);
			insertMISstatement.setString(8, f_environment);
			insertMISstatement.setString(9, f_egno);
			insertMISstatement.setString(10, f_costcenter);
			insertMISstatement.setString(11, fben);
			insertMISstatement.setString(12, ispmno);
			insertMISstatement.setString(13, itemnum);
			insertMISstatement.setString(14, f_fpmk);
			insertMISstatement.setString(15, f_un);
			insertMISstatement.setString(16, location);
			insertMISstatement.setString(17, ur);
			insertMISstatement.setString(18, f_emgus);
			insertMISstatement.setString(19, f_omt);
			insertMISstatement.setString(20, fben1);
			insertMISstatement.setFloat(21, itemqty);
			insertMISstatement.setString(22, requiredate);
			insertMISstatement.setString(23, issueto);
			insertMISstatement.setString(24, comt);
			insertMISstatement.setString(25, txtm);
			insertMISstatement.setString(26, mk);
			insertCount = insertMISstatement.executeUpdate();
			// The insert is committed for this row before the Maximo side changes, so if the save
			// below fails the MIS row stays committed.
			con.commit();
			// The same field flag is cleared around the write to F_SENTQTY and then set again; a
			// positive F_SENTQTY makes writeInvToMis skip the row on later runs.
			wpm.setFieldFlag("F_SENTQTY", 7L,
					false);
			wpm.setValue("F_SENTQTY", itemqty);
			wpm.setFieldFlag("F_SENTQTY", 7L,
					true);
			getParent().save();

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (insertMISstatement != null) {
				insertMISstatement.close();
			}
		}
		return insertCount;
	}

	public void writeInvToMis() throws Exception {
		// With no current material row, a message reports that there is nothing to write, and
		// nothing is sent.
		if (getMbo() == null) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"系統訊息", "沒有資料可寫入 MIS!", 1);
			return;
		}
		boolean isSucess = false;
		Vector userList = new Vector();

		// Check Inventory
		UserInfo user = getMbo().getUserInfo();
		// One INVBALANCES set is reused for every row; its where clause is replaced and reset for
		// each item.
		InvBalancesSetRemote invSet = (InvBalancesSetRemote) MXServer
				.getMXServer().getMboSet("INVBALANCES", user);
		// Pending edits on the work order are saved before any row is checked or sent.
		if (toBeSaved()) {
			getParent().save();
		}
		ShowPlanMaterialSet set = (ShowPlanMaterialSet) getMboSet();
		String msg = "";
		// First pass: each row missing LOCATION or F_BINNUM adds its item number to msg, and one
		// such row stops the whole run before a connection is opened.
		for (int i = 0; i < set.count(); i++) {
			MboRemote wpmaterial = set.getMbo(i);
			// MISKEY has not used..
			String itemnum = wpmaterial.getString("ITEMNUM");
			String s0 = wpmaterial.getString("LOCATION");
			String s1 = wpmaterial.getString("F_BINNUM");
			if (s0 == null || s1 == null || s0.equals("") || s1.equals("")) {
				if (msg.equals("")) {
					msg = itemnum;
				} else {
					msg += itemnum;
				}
			}

		}
		if (!msg.equals("")) {
			clientSession
					.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
							"下列材料沒有庫別或MISKey: " + msg, 1);
			return;
		}

		Connection con = null;
		try {

			// A null connection is turned into an MXApplicationException so that both failure
			// kinds end in the same message box.
			if ((con = cpc.app.util.DBUtil.getMISINVConnection()) == null) {
				throw new MXApplicationException("system", "dbconnectionnull");
			}

		} catch (Exception e1) {
			if (con != null) {
				con.close();
			}
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"系統訊息", new String(e1.getMessage()), 1);
			return;
		}
		StringBuffer msgs = new StringBuffer();
		String itemnum = "";
		// Second pass: each row is validated, skipped if already sent, and otherwise written.
		// Problems are collected in msgs with the 1-based row number, so the third row is reported
		// as 3.
		for (int i = 0; i < set.count(); i++) {
			MboRemote wpmaterial = set.getMbo(i);

			String errorStr = "";
			// A LOCATION equal to the literal 無 is rejected just like an empty one.
			if (cpc.app.util.StringUtil.isEmpty(wpmaterial
					.getString("LOCATION"))
					|| "無".equals(wpmaterial.getString("LOCATION"))) {
				errorStr += " 庫別不可為空!";
			}
			if (cpc.app.util.StringUtil.isEmpty(wpmaterial
					.getString("ISSUETO"))) {
				errorStr += " 領料人不可為空!";
			}
			if (cpc.app.util.StringUtil.isEmpty(wpmaterial
					.getString("REQUIREDATE"))) {
				errorStr += " 領料日期不可為空!";
			}
			if (cpc.app.util.StringUtil.isEmpty(wpmaterial
					.getString("F_ENVIRONMENT"))) {
				errorStr += " 環境代碼不可為空!";
			}
			if (cpc.app.util.StringUtil.isEmpty(wpmaterial.getString("F_UR"))) {
				errorStr += " 用途代碼不可為空!";
			}
			if (!cpc.app.util.StringUtil.isEmpty(errorStr)) {
				msgs.append("\n第 ").append(i + 1).append(" 筆 ")
						.append(errorStr);
				continue;
			}

			itemnum = wpmaterial.getString("ITEMNUM");

			// The inventory lookup is bound through SqlFormat with the row's item and location,
			// and the set is passed on to doWrite.
			SqlFormat invWhere = new SqlFormat(user, " itemnum=:1 and location=:2 ");
			invWhere.setObject(1, "INVBALANCES", "ITEMNUM", itemnum);
			invWhere.setObject(2, "INVBALANCES", "LOCATION",
					wpmaterial.getString("LOCATION"));
			invSet.setWhere(invWhere.format());
			invSet.reset();

			wpmaterial.getInt("ITEMQTY");
			float f_sentqty = wpmaterial.getFloat("F_SENTQTY");

			// A positive F_SENTQTY, written by doWrite after a successful insert, marks a row as
			// already sent.
			if (f_sentqty > 0) {
				msgs.append("\n第 ").append(i + 1).append(" 筆 ");
				msgs.append("ITEMNUM:").append(itemnum).append("已傳過,不可再傳");
				continue;
			}

			try {
				// An exception on one row closes the connection and ends the whole run with that
				// message; earlier rows stay committed and no notification goes out.
				int insertCount = doWrite(con, wpmaterial, invSet);
				if (insertCount > 0) {
					isSucess = true;
					String issueTo = wpmaterial.getString("ISSUETO");
					// userList collects distinct non-empty ISSUETO values from rows actually
					// written, with StringUtil.checkExist used as the duplicate test.
					if (!issueTo.equals("") && !cpc.app.util.StringUtil.checkExist(userList,issueTo)) {
						userList.add(issueTo);
					}
					msgs.append("\n第 ").append(i + 1).append(" 筆 ");
					msgs.append("ITEMNUM:").append(itemnum)
							.append(" 已成功回傳 MIS！");
				}
			} catch (Exception e) {
				if (con != null) {
					con.close();
				}
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"系統訊息", new String(e.getMessage()), 1);
				return;
			}
		}

		if (con != null) {
			con.close();
		}

		try{
			// The owner of the material set is the work order; its planner and lead join the
			// recipients when they are not already listed.
			MboRemote wo = getMboSet().getOwner();	
			String planner = wo.getString("F_PLANNER");
			String lead = wo.getString("LEAD");	
			if (!planner.equals("")
					&& !cpc.app.util.StringUtil.checkExist(userList, planner)) {
				userList.add(planner);
			}
			if (!lead.equals("")
					&& !cpc.app.util.StringUtil.checkExist(userList, lead)) {
				userList.add(lead);
			}		
					
			// The template id is read from the fpcc.invtomis.commtemplate property; when no
			// template matches, nothing is sent but the summary is still shown.
			String commTemplateId = MXServer.getMXServer().getConfig().getProperty("fpcc.invtomis.commtemplate");
			MboSetRemote ctSet = wo.getMboSet("$COMMTEMPLATE", "COMMTEMPLATE",
							"templateid = '" + commTemplateId + "'");
			if (!ctSet.isEmpty()) {
				CommTemplateRemote template = (CommTemplateRemote) ctSet.getMbo(0);				
				MboSetRemote sendList = template.getMboSet("COMMTMPLT_SENDTOPERSON");
				if (!sendList.isEmpty()) {
					// The template's send-to list is emptied before the new recipients are added
					// and emptied again after sending, so the list does not carry over to the next
					// run.
					sendList.deleteAll();
					sendList.save();
				}
				for (int i = 0; i < userList.size(); i++) {					
					String sendTo = (String) userList.get(i);
					MboRemote send = sendList.add();
					send.setValue("TEMPLATEID", commTemplateId);
					send.setValue("TYPE", "PERSON");
					send.setValue("PERSONID", sendTo);
					send.setValue("SENDTO", true);
				}
				sendList.save();
	
				template.sendMessage(wo);
	
				if (!sendList.isEmpty()) {
					sendList.deleteAll();
					sendList.save();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// A blank line separates the per-row messages, if there are any, from the closing line.
		msgs.append(msgs.length() != 0 ? "\n\n" : "");
		msgs.append("回傳 MIS 作業順利結束!");
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
				new String(msgs), 1);
	}

	@Override
	public int copySpareParts(MboSetRemote spareParts) throws MXException,
			RemoteException {
		// Finds the work order directly or from the current row of the WORKORDER relationship,
		// lets it copy the spare parts into its planned materials, then refreshes the table. With
		// no main record nothing is copied; 1 is returned either way.
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		if (mbo != null) {
			if (mbo instanceof CustPlusGWO) {
				CustPlusGWO wo = (CustPlusGWO) mbo;
				wo.copySparePartsToWpMatSet(spareParts);
			} else {
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				CustPlusGWO wo = (CustPlusGWO) woSets.getMbo(woSets
						.getCurrentPosition());
				wo.copySparePartsToWpMatSet(spareParts);
			}
			// Reflect added records
			refreshTable();
			sessionContext.queueRefreshEvent();
		}
		return 1;
	}

	public void savesparts() throws MXException, RemoteException {
		System.out.println("selasparts 1");
		try {
			// Unsaved changes are checked with canEditRelatedSet for WPMATERIAL and saved before
			// the selasparts dialog loads; an MXException in these steps is shown in a message box
			// instead of opening the dialog.
			if (toBeSaved()) {
				System.out.println("selasparts 2");
				WORemote wo = (WORemote) app.getAppBean().getMbo();
				wo.canEditRelatedSet("WPMATERIAL");
				app.getAppBean().save();
			}
			clientSession.loadDialog("selasparts");
		} catch (MXException e) {
			System.out.println("selasparts 3");
			clientSession
					.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
							"無法啟動此功能 : " + e.getLocalizedMessage(), 1);
		}
	}
}
