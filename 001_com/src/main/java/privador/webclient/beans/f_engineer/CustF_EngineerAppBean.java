/*
 * Backs four export actions on the project (EGNO) application. Every action ends the same way: it
 * builds a context-relative JSP URL carrying the EGNO as eosnum, then stores a Hashtable with a
 * flag key and that URL under "spawnreport" in the app instance. F_WPSTRANW and AMOUNTEXP first
 * require service lines under the project's work orders. EOSEXPORT first rejects projects that
 * already have revision data. Each precondition query opens its own Maximo connection and closes
 * it in a finally block.
 */
package privador.webclient.beans.f_engineer;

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

  /**
   * Exports with no precondition; only the current record's EGNO is read.
   */
  public void F_WPSTRAN() throws MXException, RemoteException {
    MboRemote mbo = getMbo();
    String f_eosnum = mbo.getString("EGNO");
    String url = clientSession.getRequest().getContextPath() + "/webclient/common/dialogExportWpStran.jsp?eosnum=" + f_eosnum;
    Hashtable printReportParam = new Hashtable();
    printReportParam.put("F_WPSTRAN", true);
    printReportParam.put("redir", url);
    app.put("spawnreport", printReportParam);
  }
  
  
  public void F_WPSTRANW() throws MXException, RemoteException {
    MboRemote mbo = getMbo();
    String f_eosnum = mbo.getString("EGNO");
    Connection conn = null;
    // Collects SERVRECTRANS lines on any work order that descends, through woancestor, from a work
    // order carrying this EGNO.
    String sql = "select * from SERVRECTRANS where refwo in (select wonum from woancestor where ancestor in (select wonum from workorder where f_eosnum='"+f_eosnum.replace("'", "''")+"'))";
    try{
      conn = DBUtil.getMaximoConnection();
      Statement statement = conn.createStatement();
      Vector vec = DBUtil.executeQuery2(conn, statement, sql);
      // With no such lines a message box is shown and the export stops. The finally block still
      // closes the connection.
      if(vec.size()==0){
        clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "此工程編號沒有轉記施工細目資料，無法執行轉出", 1);
        return;//没有数据
      }
    }catch(Exception e){
    // A failed query is only printed, so control falls through and the export page is still
    // opened.
    e.printStackTrace();
    }finally{
    if(conn!=null)
    try{
    conn.close();
    }catch(SQLException sqlException){}
    }
    
    // Reached when lines exist or when the check itself failed.
    String url = clientSession.getRequest().getContextPath() + "/webclient/common/dialogExportWpStranWithTrans.jsp?eosnum=" + f_eosnum;
    Hashtable printReportParam = new Hashtable();
    printReportParam.put("F_WPSTRANW", true);
    printReportParam.put("redir", url);
    app.put("spawnreport", printReportParam);
  }
  
  
  public void AMOUNTEXP() throws MXException, RemoteException {
    MboRemote mbo = getMbo();
    String f_eosnum = mbo.getString("EGNO");
    Connection conn = null;
    // Same line check as F_WPSTRANW; only the target page and the flag key differ.
    String sql = "select * from SERVRECTRANS where refwo in (select wonum from woancestor where ancestor in (select wonum from workorder where f_eosnum='"+f_eosnum.replace("'", "''")+"'))";
    try{
      conn = DBUtil.getMaximoConnection();
      Statement statement = conn.createStatement();
      Vector vec = DBUtil.executeQuery2(conn, statement, sql);
      if(vec.size()==0){
        clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "此工程編號沒有轉記施工細目資料，無法執行轉出", 1);
        return;//没有数据
      }
    }catch(Exception e){
    e.printStackTrace();
    }finally{
    if(conn!=null)
    try{
    conn.close();
    }catch(SQLException sqlException){}
    }
    
    String url = clientSession.getRequest().getContextPath() + "/webclient/common/dialogExportOrderAmount.jsp?eosnum=" + f_eosnum;
    Hashtable printReportParam = new Hashtable();
    printReportParam.put("ORDERAMOUNTEXPORT", true);
    printReportParam.put("redir", url);
    app.put("spawnreport", printReportParam);
  }
  
  
  /**
   * Refuses the plain project export when revision data exists, in two steps: first a revised
   * F_WPSERVTRANS row, then an unrevised one.
   */
  public void EOSEXPORT() throws MXException, RemoteException {
      MboRemote mbo = getMbo();
      String f_eosnum = mbo.getString("EGNO");
      Connection conn = null;

      // max(rev) across all F_WPSERVTRANS rows of the project's work orders yields a single value
      // to classify.
      String sql = "select max(rev) REV from F_WPSERVTRANS where wonum in (select wonum from workorder where f_eosnum='" +
          f_eosnum.replace("'", "''") + "')";

      //rev: 1 已有更版資料, 0 無更版資料, -1 查詢失敗
      String rev = "-1";
      try {
          conn = DBUtil.getMaximoConnection();
          Statement statement = conn.createStatement();
          Vector vec = DBUtil.executeQuery2(conn, statement, sql);
          if (vec.size() > 0) {
              Hashtable hash = (Hashtable)vec.get(0);
              // The cast happens before the assignment. A non-string REV therefore throws, is
              // caught, and leaves rev at -1.
              rev = (String) hash.get("REV");
              // Null, empty or "00" gives 0. Anything else, e.g. "01", gives 1.
              if ((rev != null) && (!rev.equals("")) &&
                  (!rev.equals("00"))) {
                  rev = "1";
              } else {
                  rev = "0";
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          if (conn != null)
              try {
                  conn.close();
              } catch (SQLException sqlException) {
              }
      }
      // Only 1 blocks here; 0 and -1 both go on to the second check.
      if (rev.equals("1")) {            
          clientSession.showMessageBox(clientSession.getCurrentEvent(),
                                       "系統訊息", "已執行過追加減導出，請改用追加減導出",
                                       1);
          return;
      }

      // Any row with a null rev for the project's work orders also blocks the export.
      MboSetRemote wpsSet = mbo.getMboSet("$F_WPSERVTRANS", "F_WPSERVTRANS",
                                          "rev is null and wonum in (select wonum from workorder where f_eosnum='" +
                                          f_eosnum.replace("'", "''") + "')");
      if (!wpsSet.isEmpty()) {
          clientSession.showMessageBox(clientSession.getCurrentEvent(),
                                       "系統訊息", "已執行過追加減，請改用追加減導出",
                                       1);
          return;
      }

      // Both checks passed, so the export page is opened.
      String url = clientSession.getRequest().getContextPath() +
                   "/webclient/common/dialogExportEos.jsp?eosnum=" +
                   f_eosnum;
      Hashtable printReportParam = new Hashtable();
      printReportParam.put("EOSEXPORT", true);
      printReportParam.put("redir", url);
      app.put("spawnreport", printReportParam);
  }

}
