/*
 * Adds work-order list actions to the PlusGWOAppBean application bean. TAWOEXP and TAWOEXP2 apply
 * the same test, returning 2 only when F_WORKTYPE is "ATO" and PARENT is empty and otherwise
 * showing a message and returning 1. EXPTAWO opens ExpWOTmp.jsp in a popup for a record without a
 * parent. SEARCH_ALL and SEARCH_CLS rebuild the results list for site M70. SEARCH_CLS also limits
 * it to CAN or CLOSE status and to the user's department, which getDefaultDept reads from PERSON.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;

import psdi.mbo.DBShortcut;
import psdi.plusg.webclient.beans.workorder.PlusGWOAppBean;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustPlusGWOAppBean extends PlusGWOAppBean{

	private final String APPLOGGER = "maximo.application.PlusGWO";
	private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
	UserInfo ui;
	public CustPlusGWOAppBean() {
	}
	
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
    }
	
	public void initializeApp() throws MXException, RemoteException {
        super.initializeApp();
    }

	public int TAWOEXP() throws MXException, RemoteException {
		int rtnValue = 1 ;
		
		// The null checks run first, so equals is never called on null; an empty PARENT counts the
		// same as a null one.
		if(getString("F_WORKTYPE") != null && getString("F_WORKTYPE").equals("ATO") && (getString("PARENT") == null || getString("PARENT").equals(""))  ){
			rtnValue = 2;
		}else{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "工單"+getString("WONUM")+"不是大修工單母工單", 1);
		}		
		return rtnValue ;
	}
	
	/**
	 * Same condition, message and return values as TAWOEXP.
	 */
	public int TAWOEXP2() throws MXException, RemoteException {
		int rtnValue = 1 ;
		
		if(getString("F_WORKTYPE") != null && getString("F_WORKTYPE").equals("ATO") && (getString("PARENT") == null || getString("PARENT").equals(""))  ){
			rtnValue = 2;
		}else{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "工單"+getString("WONUM")+"不是大修工單母工單", 1);
		}		
		return rtnValue ;
	}
	
	/**
	 * 大修工單母工單匯出
	 */
	public int EXPTAWO() throws MXException, RemoteException {
		m_Mylog.debug("******** Enter method EXPTAWO() ********");

		// 取出當前母工單
		if(getString("PARENT") == null || getString("PARENT").equals("") ){
			String wonum = getString("WONUM");
			// 把 wonum 放到 session 裡
			this.clientSession.getRequest().getSession().setAttribute("WONUM", wonum);
			m_Mylog.debug("WONUM = "+wonum);

			// 把文字編碼後放到 URL 參數
			String encodedWONUM = StringUtil.encode(StringUtil.string2Unicode(wonum));

			String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
			int port = this.clientSession.getRequest().getServerPort();
			// Standard ports drop out of the host name: port 443 gives just the server name, while
			// 9080 gives "name:9080".
			String hostname = this.clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
			// The scheme comes from the mxe.http server property, not from the incoming request.
			String http = MXServer.getMXServer().getProperty("mxe.http");

			// 組出 URL
			String url = http+"://"+hostname+"/maximo/webclient/utility/ExpWOTmp.jsp?WONUM="+encodedWONUM;

			this.clientSession.getCurrentApp().openURL(url,true,null,options);
		
		} else {
            clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "系統訊息", "工單"+getString("WONUM")+"不是大修工單母工單", 1);
        }

		m_Mylog.debug("******** Leave method EXPTAWO() ********");

		// Returns 1 whether or not the popup was opened.
		return 1;

	}
	
	public int SEARCH_ALL() throws RemoteException, MXException {
		// Clearing QBE first stops earlier filters from carrying over. The where clause, QBE and
		// order must be set before reset() runs the query.
		resultsBean.resetQbe();
		resultsBean.setAppWhere("(woclass = 'WORKORDER' or woclass = 'ACTIVITY') and (istask = 0 and siteid = 'M70')");
		resultsBean.setOrderBy("wonum desc");
		resultsBean.reset();
		resultsBean.fireStructureChangedEvent();
		resultsBean.refreshTable();
		return 1;
	}	
	
	public int SEARCH_CLS() throws RemoteException, MXException {
		resultsBean.resetQbe();
		resultsBean.setAppWhere("(woclass = 'WORKORDER' or woclass = 'ACTIVITY') and (istask = 0 and siteid = 'M70')");
		String dept =  getDefaultDept();
		// A null or empty department adds no department filter, so only the status filter narrows
		// the list.
		if(!(dept==null) && !dept.equals("")) {
			if( dept.startsWith("8A") || dept.startsWith("8B") || dept.startsWith("8I")) { // 8A、8B、8I 開頭的代號用 F_DEPT，其餘用 F_OWNERDEPT
				resultsBean.setQbe("F_DEPT", "=" + dept);
			} else {
				resultsBean.setQbe("F_OWNERDEPT", "=" + dept);
			}
		}
		// The comma-separated list matches either status.
		resultsBean.setQbe("STATUS", "=CAN,=CLOSE");
		resultsBean.setOrderBy("wonum desc");
		resultsBean.reset();
		resultsBean.fireStructureChangedEvent();
		resultsBean.refreshTable();
		return 1;
	}	
	
    /**
     * Runs on a separate connection opened with the system user's key, not the session's own
     * connection.
     */
    private String getDefaultDept() throws RemoteException, MXException {
		String dept = "";
    	MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		
    	DBShortcut dbs = new DBShortcut();
    	dbs.connect(conKey);
    	// 用 DB Shortcut 執行SQL 拿出查詢的資料         
    	ResultSet rs;        
    	try {
    		// 單引號跳脫，避免 SQL 注入
    		ui = clientSession.getUserInfo();
    		String personId = String.valueOf(ui.getPersonId()).replace("'", "''");
    		String szSQL = "select f_dept from PERSON where PERSONID='" + personId + "'";
    			        	
    		rs = dbs.executeQuery(szSQL);        	
    		// If several rows match, the last one read wins; no rows leaves the empty string.
    		while (rs.next()) {
    			dept = rs.getString(1);
    		}
    		rs.close();
    		dbs.commit();
    		return dept;
    	} catch(Exception ex) {
    		ex.getMessage();
    		ex.printStackTrace();
    	} finally {
    		dbs.close();
    	}
		return dept;
	}        

}
