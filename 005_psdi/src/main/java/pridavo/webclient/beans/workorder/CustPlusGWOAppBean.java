/*
 * Customizes the work order list and the export of top-level work orders. Initialize filters the
 * results to the user's department, using the same 8A/8B/8I prefix rule as the service request
 * bean, and to a set of active statuses. SEARCH_ALL and SEARCH_CLS swap in a fixed site M70 query
 * for all orders or for cancelled/closed ones. TAWOEXP and TAWOEXP2 test whether the current order
 * is a top-level ATO order. EXPTAWO opens the export page for a top-level order. getDefaultDept
 * reads ui, so initialize must run first.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.sql.ResultSet;

import cpc.app.util.StringUtil;

import psdi.mbo.DBShortcut;
import psdi.plusg.webclient.beans.workorder.PlusGWOAppBean;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CustPlusGWOAppBean extends PlusGWOAppBean
{
	private final String APPLOGGER = "maximo.application.PlusGWO";
	private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
    
    /**
     * Session user, set in initialize and read by getDefaultDept.
     */
    UserInfo ui;
    
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        
        ui = getMXSession().getUserInfo();
    	String szDept = getDefaultDept();
    	if( szDept!=null && !szDept.equals("") )
    	{
    		if( szDept.startsWith("8A") || szDept.startsWith("8B") || szDept.startsWith("8I") )
    		{
    	        resultsBean.setQbe("F_DEPT", "=" + szDept);
    	    }
    	    else
    	    {
    	        resultsBean.setQbe("F_OWNERDEPT", "=" + szDept);
    	    }
    	}
        // Each value starts with = for an exact match, and the comma list accepts any of them.
        resultsBean.setQbe("STATUS", "=WASSIGN,=COMP,=REVIEWED,=INPRG,=PLANING,=WAPPR");
        resultsBean.reset();
    }
    
    public void initializeApp() throws MXException, RemoteException
    {
        super.initializeApp();
    }
    
    /**
     * Returns 2 only when F_WORKTYPE is ATO and PARENT is empty. Otherwise it shows a message with
     * the work order number and returns 1, so an ATO order with parent 1000 gives 1.
     */
    public int TAWOEXP() throws MXException, RemoteException {
    	int iRet = 1;

		//在送審前檢查工單類型是否為大修工單母工單
		if( getString("F_WORKTYPE")!=null && getString("F_WORKTYPE").equals("ATO") && ( getString("PARENT")==null || getString("PARENT").equals("") ) )
		{
			iRet = 2;
		}
		else
		{
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(),
					"系統訊息",
					"工單"+getString("WONUM")+"不是大修工單母工單", 1 );
		}
    	
        return iRet;
    }
    
    /**
     * Same test and same return values as TAWOEXP.
     */
    public int TAWOEXP2() throws MXException, RemoteException {
    	int iRet = 1;

		//在送審前檢查工單類型是否為大修工單母工單
		if( getString("F_WORKTYPE")!=null && getString("F_WORKTYPE").equals("ATO") && ( getString("PARENT")==null || getString("PARENT").equals("") ) )
		{
			iRet = 2;
		}
		else
		{
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(),
					"系統訊息",
					"工單"+getString("WONUM")+"不是大修工單母工單", 1 );
		}
    	
        return iRet;
    }
    
	/**
	 * 大修工單母工單匯出
	 */
	public int EXPTAWO() throws MXException, RemoteException {
		m_Mylog.debug("******** Enter method EXPTAWO() ********");

		// 取出當前母工單
		if(getString("PARENT") == null || getString("PARENT").equals("") ){
			// Only orders with an empty PARENT are exported, and unlike TAWOEXP the work type is
			// not checked here. The number goes into the session attribute WONUM and, encoded,
			// into the URL.
			String wonum = getString("WONUM");
			// 把 wonum 放到 session 裡
			this.clientSession.getRequest().getSession().setAttribute("WONUM", wonum);
			m_Mylog.debug("WONUM = "+wonum);

			// 把文字編碼後放到 URL 參數
			String encodedWONUM = StringUtil.encode(StringUtil.string2Unicode(wonum));

			String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
			int port = this.clientSession.getRequest().getServerPort();
			// The host comes from the current request, with ports 80 and 443 left out, as in the
			// location export.
			String hostname = this.clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
			String http = MXServer.getMXServer().getProperty("mxe.http");

			// 組出 URL
			String url = http+"://"+hostname+"/maximo/webclient/utility/ExpWOTmp.jsp?WONUM="+encodedWONUM;

			this.clientSession.getCurrentApp().openURL(url,true,null,options);
		
		} else {
            clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "系統訊息", "工單"+getString("WONUM")+"不是大修工單母工單", 1);
        }

		m_Mylog.debug("******** Leave method EXPTAWO() ********");

		// Returns 1 whether the page was opened or the message was shown.
		return 1;

	}
	
	public int SEARCH_ALL() throws RemoteException, MXException
    {
        resultsBean.resetQbe();
        
        // resetQbe clears the initial department and status filters. The fixed where keeps
        // non-history, non-task WORKORDER and ACTIVITY rows of site M70, highest wonum first.
        resultsBean.setAppWhere("(woclass = 'WORKORDER' or woclass = 'ACTIVITY') and (historyflag = 0 and istask = 0 and siteid = 'M70')");
        resultsBean.setOrderBy("wonum desc");
        
        resultsBean.reset();
        resultsBean.fireStructureChangedEvent();
        resultsBean.refreshTable();
		
        return 1;
    }
	public int SEARCH_CLS() throws RemoteException, MXException
    {
        resultsBean.resetQbe();
        resultsBean.setAppWhere("(woclass = 'WORKORDER' or woclass = 'ACTIVITY') and (historyflag = 0 and istask = 0 and siteid = 'M70')");
        
    	String szDept = getDefaultDept();
    	if( szDept!=null && !szDept.equals("") )
    	{
    		if( szDept.startsWith("8A") || szDept.startsWith("8B") || szDept.startsWith("8I") )
    		{
    	        resultsBean.setQbe("F_DEPT", "=" + szDept);
    	    }
    	    else
    	    {
    	        resultsBean.setQbe("F_OWNERDEPT", "=" + szDept);
    	    }
    	}
    	
        // Only cancelled and closed orders, with the department filter above added.
        resultsBean.setQbe("STATUS", "=CAN,=CLOSE");
        resultsBean.setOrderBy("wonum desc");
        
        resultsBean.reset();
        resultsBean.fireStructureChangedEvent();
        resultsBean.refreshTable();
		
        return 1;
    }
    
    /**
     * Same lookup as in the service request bean: PERSON.f_dept of the session user through a
     * system connection. It is empty when no row matches or the query fails, and the last row wins
     * if several match.
     */
    private String getDefaultDept() throws RemoteException, MXException
    {
    	String returnvalue = "";
    	
	    MXServer mxServer = MXServer.getMXServer();
	    ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
	    DBShortcut dbs=new DBShortcut();
	    dbs.connect(conKey);
		try {
	            String szSQL = "select f_dept from PERSON where PERSONID='" + String.valueOf(ui.getPersonId()).replace("'", "''") +"'" ;
	            ResultSet rs=dbs.executeQuery(szSQL);
	            while (rs.next()) returnvalue = rs.getString(1);
	            rs.close();
	            dbs.commit();

	            return returnvalue;
	            
	    	}
    		catch(Exception ex){
		        ex.getMessage();
		        ex.printStackTrace();
		        return returnvalue;
        }
		finally
	    {
			dbs.close();		
		}
    }
    
}
