/*
 * Customizes the service request list and its save. On initialize, the results list is filtered to
 * the signed-in person's department and to a set of open statuses. SEARCH_ALL and SEARCH_CLS later
 * replace that filter with an all-tickets query or a cancelled/closed one. SAVE refuses a new
 * record when another SR that is neither closed nor cancelled exists at the same location, except
 * in the SR application itself. savewithoutalreadyreportedcheck saves with no such check.
 * getDefaultDept reads ui, so initialize must run before SEARCH_CLS.
 */
package pridavo.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.sql.ResultSet;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.servicedesk.TicketAppBean;
import psdi.webclient.system.controller.MXGenericException;
import psdi.webclient.system.controller.RequestHandler;

public class CustTicketAppBean extends TicketAppBean
{
	private final String APPLOGGER = "maximo.application.SR";
	private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
    
    /**
     * Session user, set in initialize and read by getDefaultDept, so it is null until initialize
     * runs.
     */
    UserInfo ui;
    
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        ui = getMXSession().getUserInfo();
    	String szDept = getDefaultDept();
    	if( szDept!=null && !szDept.equals("") )
    	{
    		// Departments starting with 8A, 8B or 8I filter on F_DEPT and all others on
    		// F_OWNERDEPT, so 8A12 gives F_DEPT =8A12 and 5C01 gives F_OWNERDEPT =5C01. An empty
    		// department adds no filter.
    		if( szDept.startsWith("8A") || szDept.startsWith("8B") || szDept.startsWith("8I") )
    		{
    	        resultsBean.setQbe("F_DEPT", "=" + szDept);
    	    }
    	    else
    	    {
    	        resultsBean.setQbe("F_OWNERDEPT", "=" + szDept);
    	    }
    	}
        resultsBean.setQbe("STATUS", "=COMP,=INPROG,=NEW,=RETURN,=QUEUED,=RESOLVED");
        resultsBean.reset();
    }
    
    public void initializeApp() throws MXException, RemoteException
    {
        super.initializeApp();
    }
    
    public int SAVE() throws MXException, RemoteException {
        
		// The duplicate check runs only for new records, and only in applications whose name is
		// not SR (compared case-insensitively).
		if (!"SR".equalsIgnoreCase(this.appName)) {
	        MboRemote mbo = this.getMbo();
	        if (mbo.toBeAdded()) {
	            String reportedBYstr = "LOCATION";
	            String locationvalue = mbo.getString(reportedBYstr);
	            if (locationvalue != null && !locationvalue.equals("")) {
	                // Single quotes are doubled so that a location such as O'HARA stays one SQL
	                // literal, 'O''HARA'.
	                String whereclause = "LOCATION='" + locationvalue.replace("'", "''") + "' AND (STATUS <> \'CLOSED\' AND STATUS <> \'CANCEL\')";
	                MboSetRemote duplicateSRSet = mbo.getMboSet("$SIMILARSR", "SR", whereclause);
	                if (!duplicateSRSet.isEmpty()) {
	                    RequestHandler.showDialog(this.sessionContext, "alreadyreportedsr");
	                    // Throwing after the dialog keeps the parent save from running.
	                    throw new MXGenericException("workorder", "problemalreadyreported");
	                }
	            }
	        }
		}
        
        return super.SAVE();
    }
    
    public int savewithoutalreadyreportedcheck() throws MXException, RemoteException {
        return super.SAVE();
    }
    
	public int SEARCH_ALL() throws RemoteException, MXException
    {
        resultsBean.resetQbe();
        
        // resetQbe drops the department and status filters set in initialize. That leaves only
        // ticket ids starting with S whose f_appname is null or SR, newest first.
        resultsBean.setAppWhere("(ticketid like 'S%' and (f_appname is null or f_appname = 'SR'))");
        resultsBean.setOrderBy("ticketid desc");
        
        resultsBean.reset();
        resultsBean.fireStructureChangedEvent();
        resultsBean.refreshTable();
		
        return 1;
    }
	public int SEARCH_CLS() throws RemoteException, MXException
    {
        resultsBean.resetQbe();
        resultsBean.setAppWhere("(ticketid like 'S%' and (f_appname is null or f_appname = 'SR'))");
        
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
    	
        resultsBean.setQbe("STATUS", "=CANCEL,=CLOSED");
        resultsBean.setOrderBy("ticketid desc");
        
        resultsBean.reset();
        resultsBean.fireStructureChangedEvent();
        resultsBean.refreshTable();
		
        return 1;
    }
    
    /**
     * Returns PERSON.f_dept for the session user, read through a system-user connection. The loop
     * keeps the last row, and either no row or an exception in the query gives an empty string.
     * The connection is closed in finally, but a failure in connect itself propagates.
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
