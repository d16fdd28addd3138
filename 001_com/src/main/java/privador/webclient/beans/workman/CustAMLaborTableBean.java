/*
 * When the labor table opens, it filters labor to the logged-in person's department, read from
 * PERSON.F_DEPT over a direct JDBC connection. Any exception is printed and the table stays
 * unfiltered.
 */
package privador.webclient.beans.workman;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXException;
import psdi.webclient.beans.workman.AMLaborTableBean;

public class CustAMLaborTableBean extends AMLaborTableBean {
	/**
	 * 開啟時過濾表單
	 */
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		
		Connection conn = null;
		
		try {
//			連接資料庫
	    	conn = DBUtil.getMaximoConnection();
//        	將Auto commit 設為false
	    	conn.setAutoCommit(false);
	    	
	    	String userid = getMXSession().getUserInfo().getPersonId();
	    	PreparedStatement statement = conn.prepareStatement("select * from PERSON where PERSONID=?");
	    	statement.setString(1, userid);
			ResultSet rs = statement.executeQuery();
			String dept = "";
			
			if(rs.next()){
				dept =  rs.getString("F_DEPT");
				// A missing PERSON row or a null or empty F_DEPT leaves the QBE unset, so all
				// labor rows show.
				if(dept!=null && !dept.equals(""))
					this.setQbe("LABOR.PERSON.F_DEPT",dept);
			}
			
			statement.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			try {
				if(conn != null)
					conn.close();
			} catch (SQLException e) {
			}
		}
	}
}
