/*
 * Recomputes service costs for the engineering number in the main record's EGNO, using prices read
 * from an MIS database. updateCost reads grouped unit prices and management-fee totals from views
 * on the MIS connection. It then writes SERVRECTRANS, ITEM and WORKORDER on the Maximo connection
 * in a fixed order: unit costs, line costs, fee rows, fee shares, fee line costs, then work-order
 * totals. Fee rows are created through MBO sets, while the numeric updates go through JDBC via the
 * helpers below.
 */
package pridavo.webclient.beans.f_engineer;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class CustUpdateCostBean extends DataBean {

    /**
     * Returns 1 after firing dialogok and queuing a refresh. SQL failures surface as
     * RemoteException and MBO failures as MXException, both before the dialog closes.
     */
    public int updateCost() throws MXException, RemoteException{
        System.out.println("updateCost is executed");
        DataBean app_sw = null;
        app_sw = app.getAppBean();
        MboRemote m = app_sw.getMbo();
        String egNo = m.getString("EGNO");
        String StrEgNo = escapeSql(egNo);
        System.out.println("StrEgNo = " + StrEgNo) ;
        
        Connection misconn = null;
        Connection maximoconn = null;
        try {
            misconn = DBUtil.getMISConnection();
            // The MIS connection is only read from in this method, so nothing on it needs
            // committing.
            misconn.setAutoCommit(false);
            Statement misstatement = misconn.createStatement();
            
            maximoconn = DBUtil.getMaximoConnection();
            // Each Maximo update commits as soon as it runs, so an exception midway leaves every
            // earlier step's changes in the database.
            maximoconn.setAutoCommit(true);
            Statement maximostatement = maximoconn.createStatement();
            
            // update unitcost
            String EOSSelect = "select egno, mtno ,egm, max(altcnt) altcnt, max(nvl(up,0)) up from V6MILE22 " + 
                "where egno = '" + StrEgNo + "' and egm<>'S'" + 
                "group by egno,mtno , egm";
            // Yields one row per EGNO, MTNO and EGM with the largest UP, counting null prices as 0
            // and skipping EGM 'S'. If an MTNO appears under several EGM values, each row updates
            // the same item and the last one returned wins.
            Vector vecEOSSelect = executeQuery2(misconn, misstatement, EOSSelect);
            if (vecEOSSelect.size() > 0) {
                for (int i=0; i < vecEOSSelect.size(); i++) {
                    Hashtable hashEOSSelect = new Hashtable();
                    hashEOSSelect = (Hashtable)vecEOSSelect.get(i);
                    Object up = hashEOSSelect.get("UP");
                    String mtno = hashEOSSelect.get("MTNO").toString();
                    // Prefers an item coded MTNO-EGNO: MTNO A01 with EGNO E9 checks for A01-E9,
                    // and if it exists that code is used for both updates below; otherwise the
                    // bare MTNO is used.
                    MboSetRemote itemmboset = m.getMboSet("$ITEM", "ITEM", "ITEMNUM='"+escapeSql(mtno)+"-"+StrEgNo+"'");
                    if (!itemmboset.isEmpty()){
                        System.out.println("mtno ="+mtno);
                        mtno=mtno+"-"+egNo;
                        System.out.println("mtno ="+mtno);
                    }
                    String updateunitcost = "update SERVRECTRANS set unitcost=? "+
                            "where refwo in (select wonum from workorder w where w.F_EOSNUM =?) and ITEMNUM=?";
                    // Sets UNITCOST on matching rows of every work order with this F_EOSNUM; no
                    // rows change when the item code is absent there.
                    executeUpdateWithParams(maximoconn, updateunitcost, up, egNo, mtno);
                    
                    String updateUnitcostWiItem = "update ITEM set in19=? where ITEMNUM=?";
                    // Mirrors the same price into ITEM.IN19 for that item code.
                    executeUpdateWithParams(maximoconn, updateUnitcostWiItem, up, mtno);
                    }
            }
                    
            // update linecost
            String updatelinecsot = "update SERVRECTRANS set linecost=nvl(unitcost,0)*nvl(f_multipleqty,1),loadedcost=nvl(unitcost,0)*nvl(f_multipleqty,1) " +
            "where refwo in (select wonum from workorder w where w.F_EOSNUM ='"+StrEgNo+"') ";
                // Must run after the unit-cost loop because the fee shares below are derived from
                // these line costs. A null UNITCOST counts as 0 and a null F_MULTIPLEQTY as 1, so
                // 12.5 with no multiple gives 12.5.
                executeQuery(maximoconn, maximostatement, updatelinecsot);
                        
            // WMTMGTF & WGMGTF
            String EOSMgCost = "select nvl(sum(wmtmgtf),0) WMTMGTF, nvl(sum(wgmgtf),0) WGMGTF from V6MILE21 where egno='" + StrEgNo + "'";
            // An aggregate without GROUP BY returns exactly one row, so this branch runs whenever
            // the query succeeds; missing sums become 0 through NVL.
            Vector vecMgCost = executeQuery2(misconn, misstatement, EOSMgCost);
            if (vecMgCost.size() > 0) {
                Hashtable hashMgCost = new Hashtable();
                hashMgCost = (Hashtable)vecMgCost.get(0);
                Object wmtmgtf = hashMgCost.get("WMTMGTF");
                Object wgmgtf = hashMgCost.get("WGMGTF");
                System.out.println("wmtmgtf = " + wmtmgtf);
                System.out.println("wgmgtf = " + wgmgtf);

                    String WOList = "select wonum from workorder where F_EOSNUM ='"+StrEgNo+"'";
                    // Work orders are listed from Maximo, so only those already carrying this
                    // F_EOSNUM get fee rows.
                    Vector vecWolist = executeQuery2(maximoconn, maximostatement, WOList);
                    if (vecWolist.size() > 0) {
                        for (int i=0; i < vecWolist.size(); i++) {
                            Hashtable hashWolist = new Hashtable();
                            hashWolist = (Hashtable)vecWolist.get(i);
                            String Strwonum = hashWolist.get("WONUM").toString();
                            System.out.println("str wonum ="+Strwonum);
                        
                            //WMTMGTF
                            String ServWMT = "refwo = '"+escapeSql(Strwonum)+"' and itemnum ='WMTMGTF'";
                            MboSetRemote WMT = m.getMboSet("$SERVRECWMT", "SERVRECTRANS", ServWMT);
                            // Creates a zero-cost WMTMGTF row only when none exists, so repeated
                            // runs do not duplicate it. The row must exist before the share update
                            // below, which changes only existing rows.
                            if (WMT.isEmpty()){
                                System.out.println("DO insert wmt");
                                WMT.add();
                                WMT.setValue("ITEMSETID", "ITEMSET1", MboConstants.NOACCESSCHECK);
                                WMT.setValue("ITEMNUM", "WMTMGTF", MboConstants.NOACCESSCHECK);
                                WMT.setValue("QUANTITY", 1, MboConstants.NOACCESSCHECK);
                                WMT.setValue("LINETYPE", "SERVICEITEM", MboConstants.NOACCESSCHECK);
                                WMT.setValue("DESCRIPTION", "\u5e36\u6599\u7ba1\u7406\u8cbb", MboConstants.NOACCESSCHECK);
                                WMT.setValue("UNITCOST", 0, MboConstants.NOACCESSCHECK);
                                WMT.setValue("LINECOST", 0, MboConstants.NOACCESSCHECK);
                                WMT.setValue("LOADEDCOST", 0, MboConstants.NOACCESSCHECK);
                                WMT.setValue("REFWO", Strwonum, MboConstants.NOACCESSCHECK);
                                // save writes through the MBO layer rather than through
                                // maximoconn.
                                WMT.save();
                                WMT.close();
                            }
                            //WGMGTF
                            String ServWG = "refwo = '"+escapeSql(Strwonum)+"' and itemnum ='WGMGTF'";
                            MboSetRemote WG = m.getMboSet("$SERVRECWG", "SERVRECTRANS", ServWG);
                            // Same insert-if-missing step for the WGMGTF fee row, under its own
                            // relationship name.
                            if (WG.isEmpty()){
                                System.out.println("DO insert wg");
                                WG.add();
                                WG.setValue("ITEMSETID", "ITEMSET1", MboConstants.NOACCESSCHECK);
                                WG.setValue("ITEMNUM", "WGMGTF", MboConstants.NOACCESSCHECK);
                                WG.setValue("QUANTITY", 1, MboConstants.NOACCESSCHECK);
                                WG.setValue("LINETYPE", "SERVICEITEM", MboConstants.NOACCESSCHECK);
                                WG.setValue("DESCRIPTION", "\u5de5\u8cc7\u7ba1\u7406\u8cbb", MboConstants.NOACCESSCHECK);
                                WG.setValue("UNITCOST", 0, MboConstants.NOACCESSCHECK);
                                WG.setValue("LINECOST", 0, MboConstants.NOACCESSCHECK);
                                WG.setValue("LOADEDCOST", 0, MboConstants.NOACCESSCHECK);
                                WG.setValue("REFWO", Strwonum, MboConstants.NOACCESSCHECK);
                                WG.save();
                                WG.close();
                            }
                        }
                    }
                        
                // Each work order's fee row gets fee times its share of non-fee linecost. For
                // example, fee 1000 with 300 of 1200 gives 250. The divisor falls back to 1 when
                // no non-fee rows exist or their line costs sum to zero.
                String updateWMT = "UPDATE SERVRECTRANS US SET US.UNITCOST = ?*"+
                "(SELECT NVL(SUM(LINECOST),0) FROM SERVRECTRANS S WHERE S.REFWO = US.REFWO AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') /"+
                "(SELECT NVL(NULLIF(SUM(LINECOST),0),1) FROM SERVRECTRANS WHERE REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM=?) "+
                "AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') WHERE US.REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM=?) AND ITEMNUM ='WMTMGTF'";
                    
                // Binds the WMTMGTF total to the first placeholder and the engineering number to
                // both F_EOSNUM placeholders; changing the SQL text means reordering these
                // arguments to match. With one fee row per work order and a nonzero divisor, the
                // shares add up to the whole fee.
                executeUpdateWithParams(maximoconn, updateWMT, wmtmgtf, egNo, egNo);
                String updateWG = "UPDATE SERVRECTRANS US SET US.UNITCOST = ?*"+
                "(SELECT NVL(SUM(LINECOST),0) FROM SERVRECTRANS S WHERE S.REFWO = US.REFWO AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') /"+
                "(SELECT NVL(NULLIF(SUM(LINECOST),0),1) FROM SERVRECTRANS WHERE REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM=?) "+
                "AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') WHERE US.REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM=?) AND ITEMNUM ='WGMGTF'";
                            
                // Same allocation for WGMGTF, bound in the same order.
                executeUpdateWithParams(maximoconn, updateWG, wgmgtf, egNo, egNo);
                            
                // WMTMGTF & WGMGTF linecost 
                String updateMGlinecsot = "update SERVRECTRANS set linecost=nvl(unitcost,0)*nvl(f_multipleqty,1),loadedcost=nvl(unitcost,0)*nvl(f_multipleqty,1) " +
                        "where refwo in (select wonum from workorder w where w.F_EOSNUM ='"+StrEgNo+"') "+
                        "AND (ITEMNUM='WMTMGTF' OR ITEMNUM ='WGMGTF')";
                // Refreshes only the fee rows, whose unit costs changed after the earlier
                // line-cost pass. With a null F_MULTIPLEQTY, the line cost equals the share, for
                // example 250.
                executeQuery(maximoconn, maximostatement, updateMGlinecsot);
            }
                            
            // update wo table
            String updatewo = "update workorder set actservcost = "+
                "( select sum(linecost) from servrectrans where refwo = wonum ) where F_EOSNUM ='"+StrEgNo+"'";
            // Runs last so each work order's ACTSERVCOST sums the final line costs of all its
            // rows, fees included. A work order with no rows gets null, because SUM over no rows
            // is null.
            executeQuery(maximoconn, maximostatement, updatewo);
                            
            
            misstatement.close();
            maximostatement.close();
        } catch (SQLException sqlerror) {
            // Wraps the error to fit the declared exceptions while keeping the SQLException as the
            // cause.
            throw new RemoteException(sqlerror.getMessage(), sqlerror);
        } 
        finally {
            if (misconn != null) {
                try {
                    misconn.close();
                } catch (SQLException se) {} }
            if (maximoconn != null) {
                try {
                    maximoconn.close();
                } catch (SQLException se) {} }
        }
        // This is reached only when no SQLException occurred; the dialog then closes and the
        // method returns 1.
        Utility.sendEvent(new WebClientEvent("dialogok",
                                             app.getCurrentPageId(), null, sessionContext));
        sessionContext.queueRefreshEvent();
        return 1;
    }
    
    /**
     * Turns each result row, in order, into a Hashtable from column name, as the driver reports
     * it, to value. SQL NULL is stored as an empty string because Hashtable rejects null values,
     * so a null column read with toString gives "" instead of failing.
     */
    public Vector executeQuery2(Connection conn, Statement statement, String strQuery) throws SQLException {
        Vector theData = new Vector();
        ResultSet rs = null;
        ResultSetMetaData rsmd = null;

        Hashtable row;
        // Without a connection or statement it returns an empty Vector rather than throwing, which
        // callers treat as no rows.
        if (conn == null || statement == null) {
            System.err.println("There is no database to execute the query.");
            return theData;
        }
        try {
            rs = statement.executeQuery(strQuery);
            rsmd = rs.getMetaData();

            while (rs.next()) {
                row = new Hashtable();
                // JDBC columns are 1-based, so the loop runs from 1 through the column count.
                for (int i = 1; i < rsmd.getColumnCount() + 1; i++) {
                    if (rs.getObject(i) != null)
                        row.put(rsmd.getColumnName(i), rs.getObject(i));
                    else
                        row.put(rsmd.getColumnName(i), "");
                }
                theData.add(row);
            }
        } catch (SQLException ex) {
            System.err.println(ex.getMessage());
            throw ex;
        } ;
        return theData;
    }

    /**
     * Runs the text with executeUpdate, so it takes DML such as UPDATE, and returns the affected
     * row count, or 0 when there is no connection.
     */
    public int executeQuery(Connection conn,
                             Statement statement, String strQuery) throws SQLException {
        int theData = 0;

        if (conn == null || statement == null) {
            System.err.println("There is no database to execute the query.");
            return theData;
        }
        try {
            System.out.println("executeQuery query ==> " + strQuery);
            theData = statement.executeUpdate(strQuery);
        } catch (SQLException ex) {
            System.err.println(ex.getMessage());
            throw ex;
        }
        return theData;
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Binds params to the placeholders in order, the first to index 1, and closes the
     * PreparedStatement in finally whether the update succeeds or throws. Only the SQL text with
     * its question marks is logged, not the bound values.
     */
    private static int executeUpdateWithParams(Connection conn, String sql, Object... params) throws SQLException {
        System.out.println("executeQuery query ==> " + sql);
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException ex) {
            System.err.println(ex.getMessage());
            throw ex;
        } finally {
            ps.close();
        }
    }

}
