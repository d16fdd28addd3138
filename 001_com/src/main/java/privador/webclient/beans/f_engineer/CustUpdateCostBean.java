/*
 * Refreshes the service-line costs of every work order under the current project (EGNO) from the
 * MIS database, then rebuilds two management-fee lines and the work-order totals. updateCost reads
 * unit prices and fee values from MIS views through one connection. It writes SERVRECTRANS, ITEM
 * and WORKORDER through an auto-committing Maximo connection, and creates missing fee lines
 * through MBO sets in between. The steps must run in this order: line costs are rebuilt before the
 * fee unit costs that read them, and fee line costs before the work-order totals that sum them.
 * executeQuery2 and executeQuery are the JDBC helpers for selects and updates.
 */
package privador.webclient.beans.f_engineer;

import cpc.app.util.DBUtil;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class CustUpdateCostBean extends DataBean{

    /**
     * Returns 1 after sending a dialogok event for the current page and queuing a refresh. If an
     * exception escapes, neither of those happens.
     */
    public int updateCost() throws MXException, RemoteException {
        System.out.println("updateCost is executed");
        //工程编号
        DataBean appBean = app.getAppBean();
        // The project is the application's main record, not this bean's own record.
        MboRemote f_engineer = appBean.getMbo();
        String StrEgNo = f_engineer.getString("EGNO");
        System.out.println("StrEgNo = " + StrEgNo);
        // Every SQL literal built from the EGNO uses this quote-doubled copy. StrEgNo stays raw
        // because the composed item number is escaped again where it is used.
        String sqlEgNo = StrEgNo.replace("'", "''");
        
        Connection misconn = null;
        Connection maximoconn = null;
        try {
          //--------------------MILE MIS数据库------------------------ 
          misconn = DBUtil.getMISConnection(); 
          // Only selects run on this connection; no commit or rollback is issued on it.
          misconn.setAutoCommit(false); //开启事务 
          Statement misstatement = misconn.createStatement(); 
          
          //------------------MAXOME WOLIST数据库----------------------- 
          maximoconn = DBUtil.getMaximoConnection(); 
          // Each update on this connection takes effect at once, so a failure part-way leaves the
          // earlier updates in place.
          maximoconn.setAutoCommit(true); //关闭事务
          Statement maximostatement = maximoconn.createStatement(); 

          // 主要結構是由Vector與Hashtable組成,前者由多個Hashtable組成,後者則唯一
          Vector vecEOSSelect; 
          Hashtable hashEOSSelect; 
          String up; //待存入的单价
          String mtno; // 待存入的料号 若有客户区分,则多拼接工程编号
          // 一:依工程编号由EOS取出相关资料 [成本] 
          String EOSSelect = 
                "select egno, mtno ,egm, max(altcnt) altcnt, max(nvl(up,0)) up from V6MILE22 " + 
                "where egno = '" + sqlEgNo + "' and egm<>'S'" +
                "group by egno,mtno , egm"; 
          // Returns one row per item and egm pair, excluding egm S. Null prices count as 0 and the
          // highest price is taken.
          vecEOSSelect = executeQuery2(misconn, misstatement, EOSSelect);
          if (vecEOSSelect.size() > 0) {
            for (int i = 0; i < vecEOSSelect.size(); i++) { //有东西才执行
              hashEOSSelect = (Hashtable)vecEOSSelect.get(i);
              // toPlainString keeps the price out of exponent form in the SQL text, e.g. a
              // BigDecimal 1.5E+3 is written as 1500.
              up = new BigDecimal(hashEOSSelect.get("UP").toString()).toPlainString();
              mtno = hashEOSSelect.get("MTNO").toString();
              /////客户物料是不是存在判断#^#^BEGIN
              
              //////利用工程编号define物料编码begin/////
              MboSetRemote itemmboset = f_engineer.getMboSet("$ITEM","ITEM", "ITEMNUM='" + mtno.replace("'", "''") + "-" + sqlEgNo + "'");
              // Checks ITEM for mtno-EGNO, e.g. MTNO A100 with EGNO E1 checks A100-E1. If that
              // item exists, its number is the one updated below instead of A100.
              if (!itemmboset.isEmpty())
              {
                System.out.println("mtno ="+mtno);
                  mtno = mtno + "-" + StrEgNo;
                  System.out.println("mtno ="+mtno);
              }
              /////客户物料是不是存在判断#^#^END           
              
              String updateunitcost = "update SERVRECTRANS set unitcost="+up+" where refwo in (select wonum from workorder w where w.F_EOSNUM ='"+sqlEgNo+"') and ITEMNUM='"+ mtno.replace("'", "''") +"'";
                      
              // Sets the unit cost on every project line carrying this item. Line costs are
              // rebuilt after the loop.
              executeQuery(maximoconn, maximostatement, updateunitcost); 
              ////以下为更新item表中in19这个字段的单价
              String updateUnitcostWiItem = "update ITEM set in19="+up+" where ITEMNUM='"+ mtno.replace("'", "''") +"'";
              // The same price is copied into the item's in19 field.
              executeQuery(maximoconn, maximostatement, updateUnitcostWiItem); 
            }
          } 
          //////计算line cost##^#^
          String updatelinecsot = "update SERVRECTRANS set linecost=nvl(unitcost,0)*nvl(f_multipleqty,1),loadedcost=nvl(unitcost,0)*nvl(f_multipleqty,1) where refwo in (select wonum from workorder w where w.F_EOSNUM ='"+sqlEgNo+"') ";
          // Runs even when MIS returned no prices. A null unit cost counts as 0 and a null
          // multiple quantity as 1, e.g. 200 with no quantity gives 200.
          executeQuery(maximoconn, maximostatement, updatelinecsot);
          //////计算管理费用##^#^               
          //////1.管理费比例
          String EOSMgCost = "select nvl(sum(wmtmgtf),0) WMTMGTF, nvl(sum(wgmgtf),0) WGMGTF from V6MILE21 where egno='"+sqlEgNo+"'";
          // Sums across all V6MILE21 rows for the project, with nulls counted as 0. An aggregate
          // without GROUP BY still returns one row when nothing matches.
          Vector vecMgCost = executeQuery2(misconn, misstatement, EOSMgCost); 
          if (vecMgCost.size() > 0) {
            Hashtable hashMgCost = (Hashtable)vecMgCost.get(0);
            // Uses the same plain-string conversion as the unit price, since both values are
            // spliced into the fee update SQL.
            String wmtmgtf = new BigDecimal(hashMgCost.get("WMTMGTF").toString()).toPlainString();////材料管理费比例
            String wgmgtf = new BigDecimal(hashMgCost.get("WGMGTF").toString()).toPlainString();////工资管理费比例
            System.out.println("wmtmgtf = "+wmtmgtf);
            System.out.println("wgmgtf = "+wgmgtf);
        ///////////处理insert或者update语句
            String WOList = "select wonum from workorder where F_EOSNUM ='"+sqlEgNo+"'"; 
            // Fee lines are ensured per work order, so each of the project's work orders ends with
            // at least one WMTMGTF and one WGMGTF line.
            Vector vecWolist = executeQuery2(maximoconn, maximostatement, WOList);
            if (vecWolist.size() > 0) {
              for (int i = 0; i < vecWolist.size(); i++) { //有东西才执行
                Hashtable hashWolist = (Hashtable)vecWolist.get(i);
                String Strwonum = hashWolist.get("WONUM").toString();
                System.out.println("str wonum =" + Strwonum);
                
                //////1.存在判断，不存在执行insert##^#^                         
                String ServWMT = "refwo = '"+Strwonum.replace("'", "''")+"' and itemnum ='WMTMGTF'";    
                // Looked up through a named relationship on the project record, with a where
                // clause for this work order.
                MboSetRemote WMT = f_engineer.getMboSet("$SERVRECWMT","SERVRECTRANS", ServWMT);
                if (WMT.isEmpty())
                {
                  System.out.println("DO insert wmt");
                  // A new fee line starts at zero cost and quantity 1; its unit cost is set by SQL
                  // below.
                  WMT.add(); 
                  // The flag 2L on each setValue is the value of MboConstants.NOACCESSCHECK.
                  WMT.setValue("ITEMSETID","ITEMSET1", 2L);
                  WMT.setValue("ITEMNUM","WMTMGTF", 2L);
                  WMT.setValue("QUANTITY",1, 2L);
                  WMT.setValue("LINETYPE", "SERVICEITEM", 2L);
                  WMT.setValue("DESCRIPTION", "帶料管理費", 2L);
                  WMT.setValue("UNITCOST",0, 2L);
                  WMT.setValue("LINECOST",0, 2L);
                  WMT.setValue("LOADEDCOST",0, 2L);   
                  WMT.setValue("REFWO", Strwonum, 2L);
                  // Saved and closed at once, so the row is in the database before the JDBC
                  // updates below look for it.
                  WMT.save();   
                  WMT.close();                  
                }
       
                String ServWG = "refwo = '"+Strwonum.replace("'", "''")+"' and itemnum ='WGMGTF'";    
                // Same existence check and insert as above, for the WGMGTF line.
                MboSetRemote WG = f_engineer.getMboSet("$SERVRECWG","SERVRECTRANS", ServWG);
                if (WG.isEmpty())
                {
                         System.out.println("DO insert wg");
                         WG.add(); //同一个表加一行mbo
                         WG.setValue("ITEMSETID","ITEMSET1", 2L);
                         WG.setValue("ITEMNUM","WGMGTF", 2L);
                         WG.setValue("QUANTITY",1, 2L);
                         WG.setValue("LINETYPE", "SERVICEITEM", 2L);
                         WG.setValue("DESCRIPTION", "工資管理費", 2L);
                         WG.setValue("UNITCOST",0, 2L);
                         WG.setValue("LINECOST",0, 2L);
                         WG.setValue("LOADEDCOST",0, 2L);   
                         WG.setValue("REFWO", Strwonum, 2L);
                         WG.save();
                         WG.close();  
                  }                
              }
            }
                //////2.计算管理费用##^#^ 
                String updateWMT = "UPDATE SERVRECTRANS US SET US.UNITCOST = "+
                "" + wmtmgtf + "*"+
                "(SELECT NVL(SUM(LINECOST),0) FROM SERVRECTRANS S WHERE S.REFWO = US.REFWO AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') /"+
                "(SELECT NVL(NULLIF(SUM(LINECOST),0),1) FROM SERVRECTRANS WHERE REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"+ sqlEgNo +"') AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF')"+
                " WHERE US.REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"+ sqlEgNo +"') AND ITEMNUM ='WMTMGTF'";   
                // Fee unit cost is the summed WMTMGTF value times this work order's non-fee line
                // cost, divided by the project's non-fee line cost, with a zero divisor forced to
                // 1. E.g. 0.05 × 400 ÷ 1000 = 0.02.
                executeQuery(maximoconn, maximostatement, updateWMT); 
                String updateWG = "UPDATE SERVRECTRANS US SET US.UNITCOST = "+
                ""+ wgmgtf +"*"+
                "(SELECT NVL(SUM(LINECOST),0) FROM SERVRECTRANS S WHERE S.REFWO = US.REFWO AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF') /"+
                "(SELECT NVL(NULLIF(SUM(LINECOST),0),1) FROM SERVRECTRANS WHERE REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"+sqlEgNo+"') AND ITEMNUM <>'WMTMGTF' AND ITEMNUM <>'WGMGTF')"+
                " WHERE US.REFWO IN (SELECT WONUM FROM WORKORDER WHERE F_EOSNUM='"+ sqlEgNo +"') AND ITEMNUM ='WGMGTF'";      
                // Same formula, using the WGMGTF value for the WGMGTF lines.
                executeQuery(maximoconn, maximostatement, updateWG); 
                /////////// update linecost
                String updateMGlinecsot = "update SERVRECTRANS set linecost=nvl(unitcost,0)*nvl(f_multipleqty,1),loadedcost=nvl(unitcost,0)*nvl(f_multipleqty,1) where refwo in (select wonum from workorder w where w.F_EOSNUM ='"+sqlEgNo+"') "+"AND (ITEMNUM='WMTMGTF' OR ITEMNUM ='WGMGTF')";
                // Rebuilds cost for the fee lines only, since their unit costs just changed and
                // the earlier pass ran before they were set.
                executeQuery(maximoconn, maximostatement, updateMGlinecsot);
          }  //##^#^ END 计算管理费
          
//////////////Begin更新主工单##^#^
          String updatewo = "update workorder set actservcost = ( select sum(linecost) from servrectrans where refwo = wonum ) where F_EOSNUM ='"+sqlEgNo+"'";
          // Sums every line of each work order, fee lines included. A work order with no lines
          // gets a null total.
          executeQuery(maximoconn, maximostatement, updatewo);
//////////////END更新主工单##^#^
            misstatement.close(); 
            maximostatement.close();
        } catch (SQLException ex) { 
          // SQL errors surface as RemoteException. MBO errors raised inside the try propagate
          // unchanged.
          throw new RemoteException(ex.getMessage(), ex);
        } finally { 
          // Close errors are swallowed, so one failing close does not stop the other.
          if (misconn != null) { 
            try { 
              misconn.close(); 
            } catch (SQLException sqlEx){ 
            } 
          } 
          if (maximoconn != null) {
              try {
                      maximoconn.close();
              } catch (SQLException sqlEx) {
                      
              }
          }
        }
        //////////closing dialog after executing#^#^
        Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));//关闭dialog
        // Reached only on success. The dialogok event sent just above closes the dialog before the
        // refresh is queued.
        sessionContext.queueRefreshEvent(); 
        return 1; 
      }
      /**
       * Returns each row as a Hashtable keyed by the column name the driver reports, in query
       * order. Callers look up upper-case names such as UP and MTNO.
       */
      public Vector executeQuery2(Connection conn, Statement statement, String query) throws SQLException 
      { 
          Vector rows = new Vector(); 
          Hashtable cols; 
          ResultSetMetaData metaData; 
          int i; 
          // A missing connection or statement yields an empty result, which callers treat as no
          // data.
          if(conn == null || statement == null) { 
              System.err.println("There is no database to execute the query."); 
              return rows; 
          } 
          try { 
              ResultSet resultSet = statement.executeQuery(query); 
              metaData = resultSet.getMetaData(); 
              while (resultSet.next()) { 
                  cols = new Hashtable(); 
                  for (i = 1; i < (metaData.getColumnCount()+1); i++) { 
                      // Hashtable rejects null values, so SQL nulls are stored as empty strings.
                      // An empty string passed to new BigDecimal would throw, which the nvl calls
                      // in the price queries avoid.
                      if(resultSet.getObject(i) != null) 
                          cols.put(metaData.getColumnName(i), resultSet.getObject(i)); 
                      else  
                          cols.put(metaData.getColumnName(i), ""); 
                  } 
                  rows.add(cols); 
              } 
              return rows; 
          } catch(SQLException ex) { 
              System.err.println(ex.getMessage()); 
              throw ex; 
          } 
      } 
      /**
       * Runs an update-type statement and returns the affected row count, or 0 when there is no
       * connection or statement. The statement text is printed first.
       */
      public int executeQuery(Connection conn, Statement statement, String query) throws SQLException 
      { 
      if(conn == null || statement == null) { 
          System.err.println("There is no database to execute the query."); 
          return 0; 
      } 
      try { 
              System.out.println("executeQuery query ==> "+query);
              return statement.executeUpdate(query); 
      } catch(SQLException ex) { 
          System.err.println(ex.getMessage()); 
          throw ex; 
      } 
      } 
    
  
}
