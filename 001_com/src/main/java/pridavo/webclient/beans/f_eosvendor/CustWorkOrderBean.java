/*
 * Checks that export data exists for the owning record's vendor, then queues an export dialog for
 * that vendor and the current list filter. The owner's VENDORID and the set's user and QBE where
 * clause feed a nested SQL query. An empty result stops with a message box. Otherwise the filter
 * is partly percent-encoded into a dialog URL, which is stored with a flag under the app's
 * "spawnreport" key.
 */
package pridavo.webclient.beans.f_eosvendor;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustWorkOrderBean extends DataBean {

	public void exportEosVendor() throws MXException, RemoteException {
		MboRemote mbo = this.getMboSet().getOwner();
		String vendorid = mbo.getString("VENDORID"); // 供應商
		String sqlAnd = this.getMboSet().getUserAndQbeWhere();
		// An empty filter becomes "1=1" so that the clause appended after "and" still forms valid
		// SQL.
		if (sqlAnd==null || sqlAnd.trim().equals(""))
			sqlAnd="1=1";
		Connection conn = null;
		// The innermost query picks work orders whose wolo2 matches the vendor and the filter,
		// woancestor widens them to their descendants, and SERVRECTRANS rows referencing any of
		// them are fetched. Single quotes in the vendor id are doubled.
		String sql = "select * from SERVRECTRANS where refwo in "+
					"(select wonum from woancestor where ancestor in "+
					"(select wonum from workorder where wolo2='"+vendorid.replace("'", "''")+"' and "+sqlAnd+"))";
		try {
			conn = DBUtil.getMaximoConnection();
			Statement st = conn.createStatement();

			Vector vec =DBUtil.executeQuery2(conn, st, sql);
			// Only an empty result stops the export; if the query throws, the trace is printed and
			// the method goes on to build the URL.
			if (vec.size()==0) {
				clientSession.showMessageBox(clientSession.getCurrentEvent(),"系統訊息","此工程編號沒有轉記施工細目資料，無法執行轉出",1);
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				try {conn.close();} catch (SQLException e) { }
		}
		// URL-encode the where clause for the export dialog
		sqlAnd = sqlAnd.replaceAll("%","%25");
		// "%" is encoded before this step so the "%20" and "%3D" added here are not encoded again;
		// "a = 5" becomes "a%20%3D%205".
		sqlAnd = sqlAnd.replaceAll(" ","%20");
		sqlAnd = sqlAnd.replaceAll("=","%3D");
		String url = clientSession.getRequest().getContextPath() +"/webclient/common/dialogExportOrderRepair.jsp?vendorid="+vendorid+"&sql="+sqlAnd;
		Hashtable<String, Object> printReportParam = new Hashtable<String, Object>();
		printReportParam.put("exportEosVendor",true);
		printReportParam.put("redir",url);		
		this.app.put("spawnreport",printReportParam);		
	}

}
