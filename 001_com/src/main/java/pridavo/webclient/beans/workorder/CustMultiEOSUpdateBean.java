/*
 * Lists the descendant work orders of the current work order so that the selected ones can take
 * the current row's F_EOSNUM value. getMboSetRemote first probes the database over JDBC with one
 * count query per level to find how deep non-task children go. It then builds a WORKORDER where
 * clause that reaches the deepest level that has rows, and opens it as the $GrandChild set of the
 * main record. updateEOS writes the value into each selected row, saves and resets the bean.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class CustMultiEOSUpdateBean extends MultiselectDataBean {
	
	public CustMultiEOSUpdateBean() {}

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}
	
	// Runs a child count query whose only parameter is the work order number
	private static int countChildren(Connection conn, String sql, String wonum) throws SQLException {
		PreparedStatement statement = conn.prepareStatement(sql);
		try {
			statement.setString(1, wonum);
			ResultSet rs = statement.executeQuery();
			try {
				// No result row counts as 0, which ends the depth loop.
				return rs.next() ? rs.getInt("CHILDCOUNT") : 0;
			} finally {
				rs.close();
			}
		} finally {
			statement.close();
		}
	}
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {    
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
        MboRemote mbo = appBean.getMbo();
        String wonum = mbo.getString("WONUM");
        
        Connection conn = null;
		int index = 0;

		// s0 counts rows whose parent lies in a subquery chain. s2 adds one nesting level, s1
		// closes the chain with a JDBC parameter, and w1 closes it with the :wonum bind used by
		// the final MBO where clause.
		String s0 = "select count(*) CHILDCOUNT from workorder where istask=0 and parent";
		String s1 = " in (select wonum from workorder where istask=0 and parent = ?)"; 
		String w1 = " in (select wonum from workorder where istask=0 and parent = :wonum)"; 
		String s2 = " in (select wonum from workorder where istask=0 and parent";
		String sql = new StringBuilder(s0).append(" = ?").toString(); 
		
		// find how many levels of child work orders exist below this one
		try{
			conn = DBUtil.getMaximoConnection();
			{
				int count = countChildren(conn, sql, wonum);
				// Each pass counts rows one level deeper than the last level that had rows.
				// Example: 3 children and no grandchildren means one pass, its count is 0 and
				// index ends at 1.
				while(count > 0){
					if(index != 0){
						sql = s0;
						for(int i=0 ; i<index ; i++){
							sql = new StringBuilder(sql).append(s2).toString();
						}
						sql = new StringBuilder(sql).append(s1).toString();
						for(int i=0 ; i<index ; i++){
							sql = new StringBuilder(sql).append(")").toString();
						}
					}else{
						sql = new StringBuilder(s0).append(s1).toString();
					}
					
					count = countChildren(conn, sql, wonum);
					index++;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// index 0 means no children, so the set holds the work order itself. For index 3 the
		// clause is parent in (select … parent in (select … parent = :wonum)), which reaches
		// great-grandchildren.
		if(index == 0){
			sql = "wonum=:wonum";
		}else if(index == 1){
			sql = "istask=0 and parent = :wonum"; 
		}else if(index == 2){
			sql = new StringBuilder("istask=0 and parent ").append(w1).toString(); 
		}else{
			sql = "istask=0 and parent ";
			for(int i=2 ; i<index ; i++){
				sql = new StringBuilder(sql).append(s2).toString();
			}
			sql = new StringBuilder(sql).append(w1).toString();
			for(int i=2 ; i<index ; i++){
				sql = new StringBuilder(sql).append(")").toString();
			}
		}
		System.out.println("CustMultiEOSUpdateBean sql ==> " + sql);
		MboSetRemote results = mbo.getMboSet("$GrandChild", "WORKORDER", sql);
		
	        return results;
    }
	 
	public int updateEOS() throws MXException, RemoteException {
		// The value comes from this bean's current row and goes to every selected row of its set.
		String eosValue = getMbo().getString("F_EOSNUM");
		
		if (!mboSetRemote.isEmpty()) {
			for(int i=0 ; i<mboSetRemote.count() ; i++) {
				MboRemote mbo = mboSetRemote.getMbo(i);
				if(mbo.isSelected()){	
					mbo.setValue("F_EOSNUM", eosValue);
				}
			}
			mboSetRemote.save();
			
		}
		reset();
		return 1;
	}
	
	/**
	 * Copies the value into the selected rows of the passed set instead. The emptiness check still
	 * reads this bean's own set, and no reset follows.
	 */
	public void updateEOS(MboSetRemote woSet) throws MXException, RemoteException {
		String eosValue = getMbo().getString("F_EOSNUM");
		
		if (!mboSetRemote.isEmpty()) {
			for(int i=0 ; i<woSet.count() ; i++) {
				MboRemote mbo = woSet.getMbo(i);
				if(mbo.isSelected()){
					mbo.setValue("F_EOSNUM", eosValue);
				}
			}
			woSet.save();
			
		}
	}
}
