/*
 * Adds an export action to the asset catalog application bean. EXPASSCAT takes the where clause of
 * the current result-list search and stores it in the HTTP session under F_QBE. It then opens a
 * modal popup on ExpClsTmp.jsp, passing the same clause in the searchStr query parameter. The URL
 * scheme comes from the mxe.http server property, and the host and port come from the incoming
 * request.
 */
package pridavo.webclient.beans.assetcat;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.assetcat.AssetCatAppBean;
import psdi.webclient.system.beans.DataBean;

public class CustAssetCatAppBean extends AssetCatAppBean {

	private final String APPLOGGER = "maximo.application.ASSETCAT";
	private MXLogger m_Mylog=MXLoggerFactory.getLogger(APPLOGGER);
	
	
	public CustAssetCatAppBean() {
		m_Mylog.error("******** 2018-03-21 CustAssetCatAppBean INIT!!!!!!!!!! ===>");
	}

	@Override
	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();

		
	}

	
	/**
	 * Returns 1 once the popup has been requested; the clause goes both to the session and into
	 * the URL.
	 */
	public int EXPASSCAT() throws RemoteException, MXException {
		DataBean results = app.getResultsBean();
		String qbeStr = results.getCompleteWhere();
		// set search string to session
		clientSession.getRequest().getSession().setAttribute("F_QBE", qbeStr);
		

		String whereStr = results.getCompleteWhere();
        m_Mylog.error("******** EXPASSCAT s2==>["+whereStr+"]");
		
		
		// set search string to session
		clientSession.getRequest().getSession().setAttribute("F_QBE", whereStr);
		
		  final String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,"
		    + "dependent=yes,alwaysRaised=no,modal=yes";
		  String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
		  String http = MXServer.getMXServer().getProperty("mxe.http");
		  int port = this.clientSession.getRequest().getServerPort();
		  // The port is appended only when it is not 80 or 443. For example, a server name "host"
		  // on port 9080 gives "host:9080", while port 443 gives just "host".
		  hostname = this.clientSession.getRequest().getServerName() + (port == 80 || port == 443 ? "" : ":" + port);

		  // The clause is converted with StringUtil.string2Unicode and then StringUtil.encode, in
		  // that order, before it is put into the query string.
		  String searchStr = StringUtil.string2Unicode(qbeStr);
		  searchStr=StringUtil.encode(searchStr);
	      String url = http + "://" + hostname + "/maximo/webclient/utility/ExpClsTmp.jsp?searchStr="
	    		  + searchStr;
	      
	      this.clientSession.getCurrentApp().openURL(url, true, null, options);
		
		return 1;
	}
	
}
