/*
 * Sends planned materials of a work order to the MIS inventory database and then notifies the
 * people involved. writeInvToMis validates every row, opens one MIS connection, checks stock in
 * INVBALANCES, and passes each eligible row to doWrite. doWrite inserts a T61KPM35 record, commits
 * it, and stamps F_SENTQTY so the row is refused on later runs. After that, a configured
 * communication template is mailed to the issuers, the planner and the lead. copySpareParts and
 * savesparts add spare parts to the current work order's material list.
 */
package privador.webclient.beans.workorder;

import cpc.app.util.DBUtil;
import cpc.app.util.FDateUtil;
import cpc.app.util.StringUtil;
import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import psdi.app.inventory.InvBalancesSetRemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.virtual.ShowPlanMaterialSet;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.PlanMaterialBean;
import psdi.webclient.system.beans.DataBean;

public class CustPlanMaterialBean extends PlanMaterialBean {

	/*
	 * 將一筆計劃物料寫入 MIS 的 T61KPM35, 成功後回寫已送出數量
	 */
	public int doWrite(Connection con, MboRemote wpm, MboSetRemote invSet) throws Exception{
		int insertCount = 0;
		DataBean wo = this.getParent();
		String F_PLANT = "";
		String F_DEPT = "";
		String F_CO="";
		String F_COSTDEPT="";
		String WONUM="";
		String LOCATION="";

		String ENVIRONMENT="";
		String EGNO ="";
		String COSTCENTER ="";
		String FBEN = "";
		String ISPMNO="";
		String ITEMNUM="";
		String FPMK="";
		String UN = "";
		String STK = "";
		String UR="";
		String EMGUS = "";
		String OMT="";
		String FBEN1="";//無
		float ITEMQTY = 0;//物料數量
		String REQUIREDATE="";

		String ISSUETO = "";
		String COMT = "";

		String MK = "M";
		
		String TXTM =   FDateUtil.formatDateTimeToROC(new Date());
		PreparedStatement insertMISstatement = null;

		// substring(0, 2) needs at least two characters in F_PLANT and in the F_COSTDEPT plant id,
		// or it throws StringIndexOutOfBoundsException before anything is inserted.
		F_PLANT = wo.getString("F_PLANT").substring(0, 2);
		F_DEPT = wo.getString("f_dept");
	   	// The company code comes from the first SITE row that matches the work order's siteid, and
	   	// it fills both MNTCO and CO.
	   	F_CO =  wo.getMbo().getMboSet("$site", "SITE", "siteid = :siteid").getMbo(0).getString("f_co");

	    F_COSTDEPT = wo.getString("F_COSTDEPT.PLANTID").substring(0, 2);
	    WONUM = wo.getString("wonum");
	    LOCATION = wo.getString("LOCATION");
		ENVIRONMENT = wpm.getString("f_environment");
		EGNO = wpm.getString("f_egno");	
		 COSTCENTER = wo.getString("f_costcenter");
		 ITEMNUM = wpm.getString("ITEMNUM");
		 FPMK = wpm.getString("f_fpmk");
		 UN = wpm.getString("F_UN");
		 STK = wpm.getString("location");
		 UR = wpm.getString("F_UR");
		 EMGUS = wpm.getString("f_emgus");
		 OMT = wpm.getString("f_omt");
		
		 ITEMQTY = wpm.getFloat("itemqty");//物料數量
		 //ISSUETO 存工號10碼
		 ISSUETO = StringUtil.formatString(wpm.getString("issueto") , 10 , 0);
		 // This second assignment replaces the first, so only the F_ISSUETO.F_ID value formatted
		 // to 10 places reaches USPES.
		 ISSUETO = StringUtil.formatString(wpm.getString("F_ISSUETO.F_ID") , 10 , 0);
		 REQUIREDATE = FDateUtil.formatDateToROC(wpm.getDate("requiredate"));
		   	           
	  	try {
		    String insertMISsql =
		    	         "INSERT INTO T61KPM35(MNTCO,MNTFCT,MNTSECT,CO,PMFCT, RVSNO,EQNO,EVRID,EGNO,CSTCEN, FBEN,ISPMNO,MTNO,FPMK,UN, STK,UR,EMGUS,OMT,FBEN1, DQTY,USDAT,USPES,COMT,TXTM,MK) "+
		    	         "VALUES(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,? )";
			insertMISstatement = con.prepareStatement(insertMISsql);
			insertMISstatement.setString(1, F_CO);
			insertMISstatement.setString(2, F_PLANT);
			insertMISstatement.setString(3, F_DEPT);
			insertMISstatement.setString(4, F_CO);
			insertMISstatement.setString(5, F_COSTDEPT);
			insertMISstatement.setString(6, WONUM);
			insertMISstatement.setString(7, LOCATION);
			insertMISstatement.setString(8, ENVIRONMENT);
			insertMISstatement.setString(9, EGNO);
			insertMISstatement.setString(10, COSTCENTER);
			insertMISstatement.setString(11, FBEN);
			insertMISstatement.setString(12, ISPMNO);
			insertMISstatement.setString(13, ITEMNUM);
			insertMISstatement.setString(14, FPMK);
			insertMISstatement.setString(15, UN);
			insertMISstatement.setString(16, STK);
			insertMISstatement.setString(17, UR);
			insertMISstatement.setString(18, EMGUS);
			insertMISstatement.setString(19, OMT);
			insertMISstatement.setString(20, FBEN1);
			insertMISstatement.setFloat(21, ITEMQTY);
			insertMISstatement.setString(22, REQUIREDATE);
			insertMISstatement.setString(23, ISSUETO);
			insertMISstatement.setString(24, COMT);
			insertMISstatement.setString(25, TXTM);
			insertMISstatement.setString(26, MK);
	    	
			 insertCount = insertMISstatement.executeUpdate();
	    	    
	  		// Each row is committed on its own, so rows written before a later failure stay in
	  		// MIS.
	  		con.commit();
			
			//回寫已送出數量
			wpm.setFieldFlag("F_SENTQTY", 7, false);
			wpm.setValue("F_SENTQTY" , ITEMQTY);
			wpm.setFieldFlag("F_SENTQTY", 7, true);
			this.getParent().save();
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			if(insertMISstatement != null)
				insertMISstatement.close();
		}		
		return insertCount;
	}

	public void writeInvToMis() throws Exception{
		if(getMbo() == null){
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "沒有資料可寫入 MIS!", 1);
			return;
		}

		boolean isSucess = false;//是否有成功回傳資料記號
		Vector userList = new Vector();
		UserInfo user = getMbo().getUserInfo();
		InvBalancesSetRemote invSet = (InvBalancesSetRemote) MXServer.getMXServer().getMboSet("INVBALANCES", user);
		// Pending edits are saved first, so the rows read below match the database.
		if(this.toBeSaved()) {
			getParent().save();
		}
		ShowPlanMaterialSet set  = (ShowPlanMaterialSet) this.getMboSet();
		String msg = "";
		for (int i = 0; i < set.count(); i++) {
			MboRemote wpmaterial = set.getMbo(i);
			String itemnum = wpmaterial.getString("ITEMNUM");
			String location = wpmaterial.getString("LOCATION");
			String binnum = wpmaterial.getString("F_BINNUM");
			// The first pass only collects item numbers that lack a storeroom or F_BINNUM. They
			// are joined with no separator, and any hit stops the run before a connection is
			// opened.
			if (location == null || binnum == null || location.equals("") || binnum.equals("")) {
				if(msg.equals("")){
					msg = itemnum;
				}else{
					msg += itemnum;
				}
			}
		}
		if(!msg.equals("")){
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "下列材料沒有庫別或MISKey: " + msg, 1);
			return;
		}
		//MIS 庫存連線
		Connection con = null;
		try {
			con = DBUtil.getMISINVConnection();
			if(con == null)
				throw new MXApplicationException("system", "dbconnectionnull");
		}catch (Exception e) {
		    if(con !=null){
		    	con.close();
		    }
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", new String(e.getMessage()), 1);
			return;
		}
		StringBuffer msgs = new StringBuffer();
		String itemnum = "";
		// Rows that fail a check are reported and skipped, while the remaining rows are still
		// sent. A thrown exception, however, ends the whole run.
		for (int i = 0; i < set.count(); i++) {
			MboRemote wpmaterial = set.getMbo(i);
			//檢查庫別,領料人,領料日期,環境代碼,用途代碼
	        String errorStr = "";
	        if(StringUtil.isEmpty(wpmaterial.getString("LOCATION")) || "無".equals(wpmaterial.getString("LOCATION"))){
	        	errorStr += " 庫別不可為空!";
	        }
	        if(StringUtil.isEmpty(wpmaterial.getString("ISSUETO"))){
	        	errorStr += " 領料人不可為空!";
	        }
	        if(StringUtil.isEmpty(wpmaterial.getString("REQUIREDATE"))){
	        	errorStr += " 領料日期不可為空!";
	        }
	        if(StringUtil.isEmpty(wpmaterial.getString("F_ENVIRONMENT"))){
	        	errorStr += " 環境代碼不可為空!";
	        }
	        if(StringUtil.isEmpty(wpmaterial.getString("F_UR"))){
	        	errorStr += " 用途代碼不可為空!";
	        }
			if(!StringUtil.isEmpty(errorStr)){
				//有誤仍繼續回傳其他有效的
				msgs.append("\n第 ").append((i+1)).append(" 筆 ").append(errorStr);
			}else{			
				
				itemnum = wpmaterial.getString("ITEMNUM");
				// Quotes are doubled before the item number and location go into the where clause,
				// and reset makes the set query again with the new clause.
				invSet.setWhere(" itemnum='" + itemnum.replace("'", "''") + "' and location='" + wpmaterial.getString("LOCATION").replace("'", "''") + "' ");
				invSet.reset();
				
				int itemqty = wpmaterial.getInt("ITEMQTY");
				
				float f_sentqty = wpmaterial.getFloat("F_SENTQTY");
				// With no balance row the stock counts as 0. ITEMQTY is read as an int, so a
				// quantity of 2.5 is compared as 2 against F_MISINV.
				float f_misinv = invSet.getMbo(0) == null ? 0 : invSet.getMbo(0).getFloat("F_MISINV");
				if(f_misinv <  itemqty){
					msgs.append("\n第 ").append((i+1)).append(" 筆 ").append("ITEMNUM:").append(itemnum).append("數量不足,無法寫入MIS" ) ;
					continue;
				}	
				//已送出過的不可再傳
				if(f_sentqty > 0 ){
					msgs.append("\n第 ").append((i+1)).append(" 筆 ").append("ITEMNUM:").append(itemnum).append("已傳過,不可再傳" ) ;
					continue;	
				}
				
				try {
					int insertCount = doWrite(con, wpmaterial, invSet);	
					if(insertCount > 0 ){
						isSucess = true;//有成功回傳資料
						//保存被回傳的人
						String issueTo = wpmaterial.getString("ISSUETO");
						if( ! issueTo.equals("") && ! StringUtil.checkExist(userList, issueTo)){
							userList.add(issueTo);
						}						
						msgs.append("\n第 ").append((i+1)).append(" 筆 ").append("ITEMNUM:").append(itemnum).append(" 已成功回傳 MIS！");
					}
				}catch (Exception e) {
				    if(con !=null){
				    	con.close();
				    }					
					clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", new String(e.getMessage()), 1);
					return;
				}
			}

		}		
	    if(con !=null){
	    	con.close();
	    }
	    
	    //通知領料人, 計劃人員及負責人
	    try {
	    	
		    MboRemote wo = this.getMboSet().getOwner();
		    String planner = wo.getString("F_PLANNER");
		    String lead = wo.getString("LEAD");
		    // checkExist keeps userList free of duplicates, so a planner who is also an issuer is
		    // added once.
		    if( ! planner.equals("") && ! StringUtil.checkExist(userList, planner)){
		    	userList.add(planner);
		    }
		    if( ! lead.equals("") && ! StringUtil.checkExist(userList, lead)){
		    	userList.add(lead);
		    }
		    //用template範本送
		    String commTemplateId = MXServer.getMXServer().getConfig().getProperty("fpcc.invtomis.commtemplate");
		    MboSetRemote ctSet = getMbo().getMboSet("$COMMTEMPLATE", "COMMTEMPLATE", "templateid = '" + commTemplateId + "'");
		    if(!ctSet.isEmpty()){
		    	CommTemplateRemote template = (CommTemplateRemote)ctSet.getMbo(0);
			    MboSetRemote sendList = template.getMboSet("COMMTMPLT_SENDTOPERSON");
			    // The template's recipient list is cleared before use and again after sendMessage,
			    // so earlier recipients are not mailed and none are left on the shared template.
			    if(!sendList.isEmpty()){
					sendList.deleteAll();
					sendList.save();
			    }			    
			    String sendTo = "";
			    for (int i = 0; i < userList.size(); i++) {
			    	sendTo = (String)userList.get(i);
			    	MboRemote send = sendList.add();		
			    	send.setValue("TEMPLATEID", commTemplateId);
			    	send.setValue("TYPE", "PERSON");
			    	send.setValue("PERSONID", sendTo);
			    	send.setValue("SENDTO", true);           
			    }
			    sendList.save();
			    template.sendMessage(wo);
				if(!sendList.isEmpty()){
					sendList.deleteAll();
					sendList.save();
				}
		    }
	    }catch(Exception e){
	    	// 寄信失敗不影響回傳結果
	      	e.printStackTrace();
	    }
	    
		// A blank line separates the per-row messages from the closing line only when there are
		// any messages.
		msgs.append(msgs.length() != 0 ? "\n\n" : "");
		
		msgs.append("回傳 MIS 作業順利結束!");
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", new String(msgs), 1);
	}

	@Override
	public int copySpareParts(MboSetRemote spareParts) throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		if(mbo != null){
			// When the app's own mbo is the parent CustPlusGWO, parts are copied to it. Otherwise
			// the row at the current position of its WORKORDER set is used, and the cast fails if
			// that row is not a CustPlusGWO.
			if(mbo instanceof CustPlusGWO){//GWO工單主檔(母工單)
				CustPlusGWO wo = (CustPlusGWO)mbo;
				wo.copySparePartsToWpMatSet(spareParts);				
			}else{
				//取目前所在的工單
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				int index = woSets.getCurrentPosition();
				
				CustPlusGWO wo = (CustPlusGWO)woSets.getMbo(index);
				wo.copySparePartsToWpMatSet(spareParts);						
			}

			this.refreshTable();
			this.sessionContext.queueRefreshEvent();
		}
		return 1;
	}
	
    public void savesparts() throws MXException, RemoteException {
		System.out.println("selasparts 1");    	
    	try {
    		// canEditRelatedSet is called for WPMATERIAL before saving. An MXException from it or
    		// from save skips the dialog and is shown as a message instead.
    		if (toBeSaved()) {
    			System.out.println("selasparts 2");                     				
				// check woClassStructure to see the relTable can be editable
				WORemote wo = (WORemote)app.getAppBean().getMbo();
				wo.canEditRelatedSet("WPMATERIAL");
				app.getAppBean().save();
            }
    		clientSession.loadDialog("selasparts");
    	} catch (MXException e) {
			System.out.println("selasparts 3");   
    		clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "無法啟動此功能 : " + e.getLocalizedMessage(), 1);
    	}
    }	
	
}
