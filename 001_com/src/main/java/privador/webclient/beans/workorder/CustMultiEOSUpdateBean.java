/*
 * Finds the deepest level of non-task work orders below the application's current work order and
 * returns that level as a work order set, so that an EOS number can be copied onto the chosen
 * rows. getMboSetRemote counts descendants one level at a time with raw SQL on its own connection,
 * then turns the level count into a where clause. updateEOS copies the current mbo's F_EOSNUM onto
 * the selected rows and saves them.
 */
package privador.webclient.beans.workorder;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class CustMultiEOSUpdateBean extends MultiselectDataBean{

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote result = null;
		DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
		MboRemote mbo = appBean.getMbo();
		
		// 工單, 單引號跳脫後才放進 SQL
		String wonum = mbo.getString("WONUM").replace("'", "''");
		// 計算子工單的層級數
		String sql_1_pre = "select count(*) CHILDCOUNT from workorder where istask=0 and parent";
		String sql_1 = " in (select wonum from workorder where istask=0 and parent = '" + wonum +"')";
		String sql_temp = " in (select wonum from workorder where istask=0 and parent";
		
		// The first query counts direct children. Each loop pass nests one more "parent in (select
		// wonum ...)" to count the next level down.
		String sql = sql_1_pre + " = '" + wonum + "'";
		
		Connection conn = null;
		int ii = 0;
		
		try {
			conn = DBUtil.getMaximoConnection();
			Statement st = conn.createStatement();
			Vector vct = DBUtil.executeQuery2(conn, st, sql);
			if (vct.size() > 0) {
				Hashtable ht2 = (Hashtable) vct.get(0);
				int count = Integer.parseInt(ht2.get("CHILDCOUNT").toString());
				// ii ends as the number of levels that have rows: no children gives 0, children
				// only gives 1, children and grandchildren give 2. With ii=1 the query is pre +
				// sql_temp + sql_1 + ")", which counts great-grandchildren.
				while(count > 0){
					if(ii != 0){
						sql = sql_1_pre;
						for (int i = 0;i < ii; i++) {
							sql += sql_temp;
						}
						sql += sql_1;
						for (int i = 0;i < ii; i++) {
							sql += ")";
						}				
					}else{
						sql = sql_1_pre + sql_1;
					}
					vct = DBUtil.executeQuery2(conn, st, sql);
					if (vct.size() > 0) {
						ht2 = (Hashtable) vct.get(0);
						count = Integer.parseInt(ht2.get("CHILDCOUNT").toString());
						ii++;
					}
				}
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so ii keeps the depth reached so far and the where
			// clause below still uses it.
			e.printStackTrace();
		} finally{
			if(conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// With ii=3 each loop adds one sql_temp and one ")", giving parent in (children of the
		// children of the work order), which are the great-grandchildren.
		if(ii == 0){
			//沒子工單
			sql = "wonum='" + wonum +"'";
		}else if(ii == 1){
			//有兩層
			sql = "istask=0 and parent = '" + wonum +"'";
		}else if(ii == 2){
			//有三層
			sql = "istask=0 and parent " + sql_1;
		}else{
			//有四層以上
			sql = "istask=0 and parent ";
			for (int i = 2;i < ii; i++) {		
				sql += sql_temp;
			}
			sql += sql_1;
			for (int i = 2;i < ii; i++) {
				sql += ")";
			}
		}	
		System.out.println("CustMultiEOSUpdateBean sql ==> " + sql);
		result = mbo.getMboSet("$GrandChild", "WORKORDER", sql);

		return result;

	}

	public int updateEOS() throws MXException,RemoteException{
		
		String eosValue = this.getMbo().getString("F_EOSNUM");
		// Only rows the user ticked get the value. The set is saved once after the loop, and the
		// bean is then reset.
		if(!mboSetRemote.isEmpty()){
			for (int i = 0; i < mboSetRemote.count(); i++) {
				MboRemote wo = mboSetRemote.getMbo(i);
				if(wo.isSelected()){
					wo.setValue("F_EOSNUM",eosValue);
				}
			}
			mboSetRemote.save();
		}
		
		this.reset();
		return 1;
	}
	public void updateEOS(MboSetRemote gwoset)throws MXException,RemoteException{
		
		String eosValue = this.getMbo().getString("F_EOSNUM");
		if(!mboSetRemote.isEmpty()){
			for (int i = 0; i < gwoset.count(); i++) {
				MboRemote wo = gwoset.getMbo(i);
				if(wo.isSelected()){
					wo.setValue("F_EOSNUM",eosValue);
				}
			}
			gwoset.save();
		}
		
	}	
	
}
