/*
 * Adds an export action to the failure application. EXPFAIL stores the results bean's complete
 * where clause in the HTTP session attribute "F_QBE". It then opens a modal popup on
 * ExpFailureTmp.jsp with the same clause, passed through StringUtil.string2Unicode and then
 * StringUtil.encode, as searchStr. The host comes from the current request and the scheme from the
 * mxe.http property.
 */
package pridavo.webclient.beans.failure;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.failure.FailureAppBean;
import psdi.webclient.system.beans.DataBean;

public class CustFailureAppBean extends FailureAppBean
{
	private final String APPLOGGER = "maximo.application.failure";
	/**
	 * Both the constructor and EXPFAIL log at error level, so their trace lines appear whenever
	 * this logger logs errors.
	 */
	private MXLogger   m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
	
	public CustFailureAppBean()
	{
		m_Mylog.error("******* CustFailureAppBean Init =>");
	}
	
	public int EXPFAIL() throws MXException, RemoteException
	{
		m_Mylog.error("******** Enter method EXPFAIL() ********");
		DataBean results = app.getResultsBean();
		String szSQLWhere = results.getCompleteWhere();
		clientSession.getRequest().getSession().setAttribute("F_QBE",szSQLWhere);
		
		String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
		String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
		String http     = MXServer.getMXServer().getProperty("mxe.http");
		// use the host name the client actually requested
		int port        = clientSession.getRequest().getServerPort();
		// The port is dropped only for 80 or 443, so server name "srv" on port 9080 gives
		// "srv:9080". The scheme still comes from mxe.http, whatever port the request used.
		hostname        = clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
		
		String searchStr = StringUtil.string2Unicode(szSQLWhere);
		searchStr = StringUtil.encode(searchStr);

		String url = http + "://" + hostname +  "/maximo/webclient/utility/ExpFailureTmp.jsp?searchStr="+searchStr;

		// Opens the URL with the window options above: a 700 by 450 window at top 100, left 200,
		// flagged modal.
		clientSession.getCurrentApp().openURL(url,true,null,options);	
		
		m_Mylog.error("******** Leave method EXPFAIL() ********");

		return 1;	
	}
}
