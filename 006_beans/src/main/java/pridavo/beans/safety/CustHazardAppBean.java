/*
 * Exports the hazard records matched by the current list to Excel: the list's where clause is
 * encoded and stored in the HTTP session, and the export servlet's URL is opened in a modal popup.
 */
package pridavo.beans.safety;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.plusg.webclient.beans.safety.PlusGHazardAppBean;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.ResultsBean;

/**
* 危害鑑別表
*/
public class CustHazardAppBean extends PlusGHazardAppBean{
	
	private MXLogger mxlog = MXLoggerFactory.getLogger("maximo.application.plusghaz");
	
	public int EXPHAZARD() throws RemoteException, MXException
	{
		mxlog.debug("******** method EXPHAZARD() Entry ********");
		ResultsBean resultsBean = app.getResultsBean();
	    // The clause goes through string2Unicode and then encode, and the servlet reverses this
	    // with decode and then unicode2String, so the two orders must stay matched.
	    String qbeStr = resultsBean.getCompleteWhere();
	    String searchStr = StringUtil.string2Unicode(qbeStr);
	    searchStr = StringUtil.encode(searchStr);
	    StringBuffer url = new StringBuffer();
	    url.append(clientSession.getRequest().getContextPath());
	    url.append("/ExportMboExcel.do?xlsx=true"); //動態指定個servlet來處理
	    clientSession.getRequest().getSession().setAttribute("searchStr", searchStr); // the servlet reads it from the user's session
	    // excelcls is the class name the servlet appends to the cpc.app.excel package to load the
	    // export model.
	    url.append("&excelcls=HazardMboExcel");
	    url.append("&" + clientSession.getUISessionUrlParameter());
	    //跳出的網頁視窗大小、顯示模式等
	    String options= "width=700,height=450,status=yes,resizable=yes,top=100,left=200,dependent=yes,alwaysRaised=no,modal=yes"; 
	    clientSession.getCurrentApp().openURL(url.toString(), true, null, options);
	    mxlog.debug("******** method EXPHAZARD() Exit ********");
	    return 1;
	}
	
}
