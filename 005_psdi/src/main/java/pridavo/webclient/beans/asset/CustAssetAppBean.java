/*
 * Lets the asset application hand its current list query to a JSP page. EXPASSET takes the results
 * bean's complete where clause and stores it in the HTTP session under F_QBE. It also puts a
 * converted copy into the searchStr parameter of a URL built from the mxe.http and mxe.hostname
 * properties, and opens that URL in a modal popup window.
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

public class CustAssetAppBean extends PlusGAssetAppBean
{
private final String APPLOGGER = "maximo.application.plusgass";
	
	private MXLogger m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
	
    public CustAssetAppBean()
    {
    }
    
    public int EXPASSET() throws RemoteException, MXException {
    
    	m_Mylog.error("******** Enter method EXPASSET() ********");
    	DataBean results = (DataBean)app.getResultsBean();
		String qbeStr = results.getCompleteWhere();
    	
    	clientSession.getRequest().getSession().setAttribute("F_QBE" , qbeStr);
 
   		String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes";
    	
    	String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
    	String http = MXServer.getMXServer().getProperty("mxe.http");
    	
    	m_Mylog.error("******** EXPASSET() qbeStr => " + qbeStr);
    	
    	// The where clause goes through string2Unicode and then encode only for the query string;
    	// the session attribute set above keeps the unconverted text.
    	qbeStr = StringUtil.string2Unicode(qbeStr);
    	qbeStr = cpc.app.util.StringUtil.encode(qbeStr);
    	
    	String url = http + "://" + hostname+"/maximo/webclient/utility/ExpAssetTmp.jsp?searchStr=" + qbeStr;
    	
    	m_Mylog.error("******** EXPASSET() url => " + url);
    	
    	// 使用新視窗視窗開啟網頁
       
    	clientSession.getCurrentApp().openURL(url, true, null, options);
       
    	m_Mylog.error("******** Leave method EXPASSET() ********");    	
    	
    	return 1;
	}
		
}
