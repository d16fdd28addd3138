/*
 * Adds an EXPASSET action to the asset application bean. It stores the result list's complete
 * where clause in the HTTP session under F_QBE. It then opens a modal popup on ExpAssetTmp.jsp
 * with the same where clause, encoded twice by StringUtil, as the searchStr parameter. The URL
 * takes its scheme from the mxe.http property and its host from the current request.
 */
package pridavo.webclient.beans.asset;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.plusg.webclient.beans.asset.PlusGAssetAppBean;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

public class CustAssetAppBean extends PlusGAssetAppBean {
	private final String APPLOGGER = "maximo.application.plusgass";
	private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
	
	public int EXPASSET() throws RemoteException, MXException {
		m_Mylog.error("******** Enter method EXPASSET() ********");

		DataBean results = app.getResultsBean();
		// This is the complete where clause of the filter now applied to the result list, which is
		// the set the popup receives.
		String qbeStr = results.getCompleteWhere();
		clientSession.getRequest().getSession().setAttribute("F_QBE", qbeStr);

		String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
		String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
		m_Mylog.error("*********** MXServer.getMXServer().getProperty(\"mxe.hostname\"); => " + hostname);
		String http = MXServer.getMXServer().getProperty("mxe.http");
		// The mxe.hostname value is only logged. The URL uses the host name from the browser's
		// request instead, with its port when not 80 or 443.
		int port = clientSession.getRequest().getServerPort();
		// For example, a request to port 9080 gives "host:9080", while a request to port 443 gives
		// just "host".
		hostname = clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);
		m_Mylog.error("*********** clientSession.getRequest().getServerName() => " + hostname);

		String searchStr = StringUtil.string2Unicode(qbeStr);
		searchStr = StringUtil.encode(searchStr);
		
		// String.valueOf turns a missing mxe.http property into the text "null" in the URL rather
		// than throwing.
		String url = String.valueOf(http) + "://" + hostname
				+ "/maximo/webclient/utility/ExpAssetTmp.jsp?searchStr="
				+ searchStr;
		m_Mylog.error("******** EXPASSET() url => " + url);

		clientSession
				.getCurrentApp()
				.openURL(url, true, null, options);
		m_Mylog.error("******** Leave method EXPASSET() ********");
		return 1; 
	}
}
