/*
 * Handles four export actions for an engineering record. Each reads the record's EGNO, builds a
 * URL to an export JSP under /webclient/common with that value as the eosnum parameter, and stores
 * the URL with a true flag in a Hashtable under the app's "spawnreport" key. EOSEXPORT, F_WPSTRANW
 * and AMOUNTEXP check the database first through DBUtil, on a connection closed in a finally
 * block. They return after showing a message box instead of storing the entry. EOSEXPORT does this
 * when a revision flag is set or unrevised rows exist, and the other two when no SERVRECTRANS rows
 * hang off the number's work orders.
 */
package pridavo.webclient.beans.f_engineer;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class CustF_EngineerAppBean extends AppBean {
    public void EOSEXPORT() throws MXException, RemoteException{
        MboRemote f_engineer_Mbo = getMbo();
        String f_eosnum = f_engineer_Mbo.getString("EGNO");
        Connection conn = null;
        // Takes the highest REV among F_WPSERVTRANS rows of every work order whose F_EOSNUM equals
        // this record's EGNO.
        String QueryStr = "select max(rev) REV from F_WPSERVTRANS where wonum in " +
                          "(select wonum from workorder where f_eosnum='" + escapeSql(f_eosnum) +
                          "')";
        // Stays -1 when the query throws or returns no row, and since -1 is not "1" the export
        // then goes ahead.
        String REV = "-1";
        try {
            conn = DBUtil.getMaximoConnection();
            Statement statement = conn.createStatement();
            Vector vecQuery= null ;
            vecQuery = DBUtil.executeQuery2(conn, statement, QueryStr);
            
            if (vecQuery.size() > 0) {
                Hashtable hasItem = new Hashtable();
                hasItem = (Hashtable)vecQuery.get(0);
                REV = (String)(hasItem.get("REV"));
                // Maps the max revision to a flag: null, empty or "00" gives "0", anything else,
                // such as "01", gives "1" and blocks this action.
                if ( REV==null||REV.equals("")||REV.equals("00") ) REV = "0";
                else REV="1";
            }
            
        } catch (Exception e) {
            // Errors are only printed; REV keeps whatever value it last held and the method
            // carries on to the checks below.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                }
            }
        }
        // Returning here leaves spawnreport unset for this call.
        if (REV.equals("1") ){
            clientSession.showMessageBox(clientSession.getCurrentEvent(),
                                         "\u7cfb\u7d71\u8a0a\u606f",
                                         "\u5df2\u57f7\u884c\u904e\u8ffd\u52a0\u6e1b\u5c0e\u51fa\uff0c\u8acb\u6539\u7528\u8ffd\u52a0\u6e1b\u5c0e\u51fa",
                                         1);
            return;
        }
        
        // Second gate: any F_WPSERVTRANS row with a null REV under the same work orders also stops
        // the export.
        MboSetRemote norev_transsmboset = f_engineer_Mbo.getMboSet("$F_WPSERVTRANS","F_WPSERVTRANS","rev is null and wonum in (select wonum from workorder where f_eosnum='"+escapeSql(f_eosnum)+"')");
        if (!norev_transsmboset.isEmpty() ) {
            clientSession.showMessageBox(clientSession.getCurrentEvent(),
                                         "\u7cfb\u7d71\u8a0a\u606f",
                                         "\u5df2\u57f7\u884c\u904e\u8ffd\u52a0\u6e1b\uff0c\u8acb\u6539\u7528\u8ffd\u52a0\u6e1b\u5c0e\u51fa",
                                         1);
            return;
        }
        
        String redir = clientSession.getRequest().getContextPath() + "/webclient/common/dialogExportEos.jsp?eosnum=" + f_eosnum;
        Hashtable<String, Object> spawnVars = new Hashtable<String, Object>();
        spawnVars.put("EOSEXPORT", true);
        spawnVars.put("redir", redir);

        // The export itself is not run here; only the flag and redirect URL are stored on the app
        // under spawnreport.
        app.put("spawnreport", spawnVars);
    }
    
    /**
     * Unlike the other actions, checks nothing before storing the spawnreport entry.
     */
    public void F_WPSTRAN() throws MXException, RemoteException{
        MboRemote f_engineer_Mbo = getMbo();
        String f_eosnum = f_engineer_Mbo.getString("EGNO");

        String redir = clientSession.getRequest().getContextPath() + "/webclient/common/dialogExportWpStran.jsp?eosnum=" + f_eosnum;
        Hashtable<String, Object> spawnVars = new Hashtable<String, Object>();
        spawnVars.put("F_WPSTRAN", true);
        spawnVars.put("redir", redir);

        app.put("spawnreport", spawnVars);
    }
    
    public void F_WPSTRANW() throws MXException, RemoteException{
        MboRemote f_engineer_Mbo = getMbo();
        String f_eosnum = f_engineer_Mbo.getString("EGNO");
        
        Connection conn = null;
        // Looks for SERVRECTRANS rows whose REFWO is a descendant, per WOANCESTOR, of any work
        // order carrying this EGNO.
        String strQuery = "select * from SERVRECTRANS where refwo in (select wonum from woancestor where ancestor in (select wonum from workorder where f_eosnum='"+escapeSql(f_eosnum)+"'))";
        try {
            conn = DBUtil.getMaximoConnection();
            Statement statement = conn.createStatement();
            Vector vecQuery= null ;
            vecQuery = DBUtil.executeQuery2(conn, statement, strQuery);
            if ( vecQuery.size()==0 ) {
                clientSession.showMessageBox(clientSession.getCurrentEvent(), "\u7cfb\u7d71\u8a0a\u606f",
                                             "\u6b64\u5de5\u7a0b\u7de8\u865f\u6c92\u6709\u8f49\u8a18\u65bd\u5de5\u7d30\u76ee\u8cc7\u6599\uff0c\u7121\u6cd5\u57f7\u884c\u8f49\u51fa", 1);
                // Returning inside try still runs the finally block, so the connection is closed
                // before the method exits.
                return;
            }
        } catch (Exception e) {
            // On a query error the empty-result return is never reached, so the method falls
            // through and still stores the export request.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                }
            }
        }
        
        
        String redir = clientSession.getRequest().getContextPath() + "/webclient/common/dialogExportWpStranWithTrans.jsp?eosnum=" + f_eosnum;
        Hashtable<String, Object> spawnVars = new Hashtable<String, Object>();
        spawnVars.put("F_WPSTRANW", true);
        spawnVars.put("redir", redir);

        app.put("spawnreport", spawnVars);
    }
    
    /**
     * Same gate and same fall-through on error as F_WPSTRANW, but it targets the order-amount JSP
     * and sets the ORDERAMOUNTEXPORT flag.
     */
    public void AMOUNTEXP() throws MXException, RemoteException{
        MboRemote f_engineer_Mbo = getMbo();
        String f_eosnum = f_engineer_Mbo.getString("EGNO");
        
        Connection conn = null;
        String strQuery = "select * from SERVRECTRANS where refwo in (select wonum from woancestor where ancestor in (select wonum from workorder where f_eosnum='"+escapeSql(f_eosnum)+"'))";
        try {
            conn = DBUtil.getMaximoConnection();
            Statement statement = conn.createStatement();
            Vector vecQuery= null ;
            vecQuery = DBUtil.executeQuery2(conn, statement, strQuery);
            if ( vecQuery.size()==0 ) {
                clientSession.showMessageBox(clientSession.getCurrentEvent(), "\u7cfb\u7d71\u8a0a\u606f",
                                             "\u6b64\u5de5\u7a0b\u7de8\u865f\u6c92\u6709\u8f49\u8a18\u65bd\u5de5\u7d30\u76ee\u8cc7\u6599\uff0c\u7121\u6cd5\u57f7\u884c\u8f49\u51fa", 1);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                }
            }
        }
        
        
        String redir = clientSession.getRequest().getContextPath() + "/webclient/common/dialogExportOrderAmount.jsp?eosnum=" + f_eosnum;
        Hashtable<String, Object> spawnVars = new Hashtable<String, Object>();
        spawnVars.put("ORDERAMOUNTEXPORT", true);
        spawnVars.put("redir", redir);

        app.put("spawnreport", spawnVars);
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // A null input stays null, and when concatenated into SQL it appears as the text null
        // inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
