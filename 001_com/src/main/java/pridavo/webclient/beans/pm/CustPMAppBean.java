/*
 * Adds a client action to the PM application that stores the result list's full WHERE clause in
 * the HTTP session under F_QBE and opens ExpPMTmp.jsp in a modal pop-up, passing the same clause,
 * Unicode-converted and encoded, as searchStr. The URL takes its scheme from the mxe.http property
 * and its host from the current request.
 */
package pridavo.webclient.beans.pm;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.pm.PMAppBean;
import psdi.webclient.system.beans.DataBean;

public class CustPMAppBean extends PMAppBean {

    private final String APPLOGGER = "maximo.application.PLUSGPM";  //Service - Change for your logger
    private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);

    public CustPMAppBean() {
        m_Mylog.error("******* 2018-12-04 CustPMAppBean Init =>");
    }

    // open a new pop-up win on the client
    public int EXPPM() throws MXException, RemoteException
    {
        m_Mylog.error("******** 2018-12-04 Enter method EXPPM() ********");
   		// get results databean for current app
        DataBean results = app.getResultsBean();
        // The complete WHERE clause carries the list's current query and filters, so the pop-up
        // sees the same records.
        String szSQLWhere = results.getCompleteWhere();
        clientSession.getRequest().getSession().setAttribute("F_QBE", szSQLWhere);
        String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
        String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
        String http = MXServer.getMXServer().getProperty("mxe.http");
        int port = clientSession.getRequest().getServerPort();
        // Ports 80 and 443 are left out, so a request on port 8080 yields "name:8080".
        hostname = clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);

        String searchStr = StringUtil.string2Unicode(szSQLWhere);
        searchStr = StringUtil.encode(searchStr);
        String url = http + "://" + hostname +"/maximo/webclient/utility/ExpPMTmp.jsp?searchStr=" +searchStr;
        clientSession.getCurrentApp().openURL(url, true, null, options);
        m_Mylog.error("******** 2018-12-04 Leave method EXPPM() ********");
        return 1;
    }
}
