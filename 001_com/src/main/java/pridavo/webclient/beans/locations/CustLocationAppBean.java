/*
 * Adds two actions to the location application that open a modal popup on a JSP page for the
 * locations now listed. Each takes the complete where clause of the result list, stores it in the
 * HTTP session under F_QBE, and also appends it, encoded, to the page's query string. The URL
 * takes its host and port from the current request and its scheme from the mxe.http property. The
 * two actions differ only in the JSP they open and the level they log at.
 */
package pridavo.webclient.beans.locations;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.plusg.webclient.beans.location.PlusGLocationAppBean;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

public class CustLocationAppBean extends PlusGLocationAppBean 
{
	private final String APPLOGGER = "maximo.application.plusgloc";
	/**
	 * Both actions log through this logger, EXPLOC at error level and EXPLOCBASIC at debug level.
	 */
	private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);

	/**
	 * Returns 1 once openURL has been called, whatever the where clause holds.
	 */
	public int EXPLOC() throws RemoteException, MXException
	{
		m_Mylog.error("******** Enter method EXPLOC() ********");
		
		DataBean results = app.getResultsBean();
		String qbeStr = results.getCompleteWhere();
		clientSession.getRequest().getSession().setAttribute("F_QBE", qbeStr);
		String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
		// The value read from mxe.hostname is only logged, because the assignment below replaces
		// it with the request's own host.
		String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
	      m_Mylog.error("*********** MXServer.getMXServer().getProperty(\"mxe.hostname\"); => " + hostname);
		String http = MXServer.getMXServer().getProperty("mxe.http");
		int port = clientSession.getRequest().getServerPort();
		// For example, a request on port 9080 gives host:9080, while a request on port 443 gives
		// just host.
		hostname = clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
	      m_Mylog.error("*********** clientSession.getRequest().getServerName() => " + hostname);
		String searchStr = StringUtil.string2Unicode(qbeStr);
		searchStr = StringUtil.encode(searchStr);
		// getServerName carries no port, so a port of the current request other than 80 or 443 is
		// added to it; the scheme is taken from mxe.http.
		String url = http + "://" + hostname + "/maximo/webclient/utility/ExpLocTmp.jsp?searchStr=" + searchStr;
		// The options string asks for a 700 by 450 window placed 200 from the left and 100 from
		// the top.
		clientSession.getCurrentApp().openURL(url, true, null, options);
		m_Mylog.error("******** Leave method EXPLOC() ********");
		return 1;	
	}
	
	/**
	 * Runs the same steps as EXPLOC but opens ExpLocBasicTmp.jsp, and its trace lines appear only
	 * when the logger is at debug level.
	 */
	public int EXPLOCBASIC() throws RemoteException, MXException
	{
		m_Mylog.debug("******** Enter method EXPLOCBASIC() ********");
		
		DataBean results = app.getResultsBean();
		String qbeStr = results.getCompleteWhere();
		// This writes the same session key as EXPLOC, so whichever action ran last decides what
		// F_QBE holds.
		clientSession.getRequest().getSession().setAttribute("F_QBE", qbeStr);
		String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
		String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
	      m_Mylog.debug("*********** MXServer.getMXServer().getProperty(\"mxe.hostname\"); => " + hostname);
		String http = MXServer.getMXServer().getProperty("mxe.http");
		int port = clientSession.getRequest().getServerPort();
		hostname = clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
	      m_Mylog.debug("*********** clientSession.getRequest().getServerName() => " + hostname);
		String searchStr = StringUtil.string2Unicode(qbeStr);
		searchStr = StringUtil.encode(searchStr);
		String url = http + "://" + hostname + "/maximo/webclient/utility/ExpLocBasicTmp.jsp?searchStr=" + searchStr;
		clientSession.getCurrentApp().openURL(url, true, null, options);
		m_Mylog.debug("******** Leave method EXPLOCBASIC() ********");
		return 1;	
	}
}
