/*
 * Checks with direct SQL that a vendor's work orders have SERVRECTRANS rows before it hands an
 * export page to the client. The vendor is the owner record's VENDORID. The work orders are those
 * whose WOLO2 matches it and that also pass the list's current user and QBE filter. If no rows are
 * found, a message box is shown and nothing else happens. Otherwise the filter is percent-escaped
 * and sent with the vendor to the export JSP, whose URL is left on the app under "spawnreport".
 */
package privador.webclient.beans.f_eosvendor;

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

public class CustWorkOrderBean extends DataBean{
    public void exportEosVendor() throws MXException, RemoteException{
        MboRemote woMbo = getMboSet().getOwner();
        String vendorid  = woMbo.getString("VENDORID");
        // 此時此刻一定有廠商ID，
        String sqlAnd = getMboSet().getUserAndQbeWhere();
        // An empty filter becomes "1=1" so that the clause after "and" is still valid SQL and
        // matches every row.
        if(sqlAnd == null || sqlAnd.trim().equals("")){
            sqlAnd = "1=1";
        }
        Connection conn = null;
        // 先進SQL，若有資料，顯示轉出螢幕，無資料顯示錯誤訊息
        String sql = "select * from SERVRECTRANS where refwo in ("
                    + "select wonum from woancestor where ancestor in (select wonum from workorder where wolo2='" + vendorid.replace("'", "''") + "' and "+ sqlAnd +")"
                    + ")";
        // The query has three levels: work orders matching vendor and filter, then every work
        // order recorded with one of them as ancestor in woancestor, then the SERVRECTRANS rows
        // that reference those.
        try{
            conn = DBUtil.getMaximoConnection();
            Statement stmtOfCustWorkOrderUseFunction = conn.createStatement();
            Vector vec = DBUtil.executeQuery2(conn, stmtOfCustWorkOrderUseFunction, sql);
            // No rows means the message is shown and the method returns before any URL is built.
            if(vec.size() == 0){
                clientSession.showMessageBox(clientSession.getCurrentEvent(),"系統訊息","此工程編號沒有轉記施工細目資料，無法執行轉出",1);
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // The finally block closes the connection on the early return as well as on the normal
            // path.
            if(conn != null)
            {
                try{conn.close();}
                catch(SQLException e){}
            }
        }
        // "%" must be escaped first, or the "%" added by the later escapes would be escaped again,
        // e.g. " " -> "%20" -> "%2520".
        sqlAnd = sqlAnd.replaceAll("%", "%25"); // 處理%轉碼問題
        sqlAnd = sqlAnd.replaceAll(" ", "%20"); // 處理空白轉碼的問題
        sqlAnd = sqlAnd.replaceAll("=", "%3D"); // 處理=轉碼的問題
        // The escaped filter goes in the sql parameter so the export page can apply the same
        // selection.
        String url = clientSession.getRequest().getContextPath()+"/webclient/common/dialogExportOrderRepair.jsp"+
                    "?vendorid="+vendorid+"&sql="+sqlAnd;

        // The flag and the redirect URL are grouped in one table, stored on the app under the key
        // spawnreport.
        Hashtable<String, Object> app_spawnreport = new Hashtable<>();
        app_spawnreport.put("exportEosVendor", true);
        app_spawnreport.put("redir", url);
        app.put("spawnreport", app_spawnreport);
    }
}
