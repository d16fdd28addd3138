/*
 * Exports the location list by handing the current results query to a separate export page. EXPLOC
 * takes the complete where clause of the results bean and stores it in the HTTP session as F_QBE.
 * It also encodes the clause into the searchStr parameter of a URL to ExpLocTmp.jsp and opens that
 * URL in a modal popup. The URL is built from the mxe.http scheme plus the host and port of the
 * current request.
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
	private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
	
	public int EXPLOC() throws RemoteException, MXException
	{
		m_Mylog.error("******** Enter method EXPLOC() ********");
        DataBean resultsbean = app.getResultsBean();
        String qbeStr = resultsbean.getCompleteWhere();
        
        clientSession.getRequest().getSession().setAttribute("F_QBE", (Object)qbeStr);
        String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
                
        String url = "",http,hostname;
        MXServer mxServer = MXServer.getMXServer();
        
        hostname = mxServer.getProperty("mxe.hostname");
        m_Mylog.error("*********** MXServer.getMXServer().getProperty(\"mxe.hostname\"); => "+hostname);
        
        http = mxServer.getProperty("mxe.http");
        
        // the host name of the current request is used for the export page
        int port = clientSession.getRequest().getServerPort();
        // Ports 80 and 443 are left out of the host, so a request to host on port 9080 gives
        // host:9080 while one on 443 gives just host. The scheme still comes from mxe.http, not
        // from the port.
        hostname = clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
        m_Mylog.error("*********** clientSession.getRequest().getServerName() => "+hostname);
        
        String searchStr = StringUtil.string2Unicode(qbeStr);
        searchStr = StringUtil.encode(searchStr);
        url = new StringBuilder(String.valueOf(http)).append("://").append(hostname).append("/maximo/webclient/utility/ExpLocTmp.jsp?searchStr=").append(searchStr).toString();
        clientSession.getCurrentApp().openURL(url, true, null, options);
        
        m_Mylog.error("******** Leave method EXPLOC() ********");
        return 1;
	}
}
