/*
 * Exports the route list that is currently shown. The complete WHERE clause of the results list is
 * put into the HTTP session under the key F_QBE. Then ExpRouteTmp.jsp opens in a modal popup on
 * the host and port that served the request.
 */
package pridavo.webclient.beans.route;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class CustRouteAppBean  extends AppBean {
	private final String APPLOGGER = "maximo.application.Plusgloc";
	private MXLogger	m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);

	public CustRouteAppBean() {
		m_Mylog.error("******* 2018-11-20 CustLocationAppBean Init =>");
	}

	public int EXPROUTE() throws MXException, RemoteException {
		m_Mylog.error("******** 2018-11-27 Enter method EXPROUTE() ********");
		DataBean oBean = app.getResultsBean();
		String szSQLWhere = oBean.getCompleteWhere();
		// The filter is stored in the session before openURL, so it is already there when the
		// popup page is requested.
		clientSession.getRequest().getSession().setAttribute("F_QBE", szSQLWhere);
		String szPopup = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";

		int port = clientSession.getRequest().getServerPort();
		// The port is left out for 80 and 443. For example, port 9080 gives "host:9080", while 443
		// gives just "host".
		String szHostName = clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
		// The scheme comes from the mxe.http server property, not from the incoming request.
		String szHttp = MXServer.getMXServer().getProperty("mxe.http");
		String szURL = szHttp + "://" + szHostName + "/maximo/webclient/utility/ExpRouteTmp.jsp";

		clientSession.getCurrentApp().openURL(szURL, true, null, szPopup);

		m_Mylog.error("******** 2018-11-27 Leave method EXPROUTE() ********");

		return 1;
	}

}
