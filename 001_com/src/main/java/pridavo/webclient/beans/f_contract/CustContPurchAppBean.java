/*
 * Customizes the purchase contract application bean in three ways. Outside app-link mode the
 * result list starts with a fixed set of status values. The set returned by getMboSetRemote is
 * filtered to exclude APPR. EXPORT stores the result list's where clause in the session under
 * F_QBE and opens ExpContractTmp.jsp in a modal popup with the same clause as searchStr, after
 * StringUtil.string2Unicode and encode. The scheme and host of that URL come from the mxe.http and
 * mxe.hostname server properties.
 */
package pridavo.webclient.beans.f_contract;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.contpurch.ContPurchAppBean;
import psdi.webclient.system.beans.DataBean;

public class CustContPurchAppBean extends ContPurchAppBean {

	private final String APPLOGGER = "maximo.application.F_CONTRACT";
	private MXLogger m_Mylog=MXLoggerFactory.getLogger(APPLOGGER);
	
	
	public CustContPurchAppBean() {
		m_Mylog.error("******* 2018-12-12 CustContPurchAppBean Init =>");

	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote resultSet=super.getMboSetRemote();
		// The qbe "!=APPR" limits the returned set to records whose STATUS is not APPR.
		resultSet.setQbe("STATUS", "!=APPR");
		return resultSet;
	}

	@Override
	public void initializeApp() throws MXException, RemoteException {
		// The default status filter is set, and the results bean reset, before
		// super.initializeApp. In app-link mode the filter is not applied at all.
		if (!(app.inAppLinkMode())) {
			DataBean resultsBean = app.getResultsBean();
			resultsBean.setQbe("status",
					"=APPR,=DRAFT,=EXPIRD,=PNDREV,=REVISD,=SUSPND,=WAPPR,=WSTART");
			resultsBean.reset();
		}

		super.initializeApp();
	}

	
	/**
	 * Returns 1 after the export window is requested.
	 */
	public int EXPORT() throws MXException, RemoteException {
        m_Mylog.error("******** 2018-12-12 Enter method EXPORT() ********");		
		DataBean results = app.getResultsBean();
		String szSQLWhere = results.getCompleteWhere();

		// set search string to session
		clientSession.getRequest().getSession()
				.setAttribute("F_QBE", szSQLWhere);

		final String options = "width=700,height=450,status=yes,resizable=yes,top=100,left=200,"
				+ "dependent=yes,alwaysRaised=no,modal=yes";
		String hostname = MXServer.getMXServer().getProperty("mxe.hostname");
		String http = MXServer.getMXServer().getProperty("mxe.http");

		String searchStr = StringUtil.string2Unicode(szSQLWhere);
		searchStr = StringUtil.encode(searchStr);
		// Build the export page URL and open it in a new window
		String url = http + "://" + hostname
				+ "/maximo/webclient/utility/ExpContractTmp.jsp?searchStr="
				+ searchStr;

		this.clientSession.getCurrentApp().openURL(url, true, null, options);
        m_Mylog.error("******** 2018-12-12 Leave method EXPORT() ********");		
		return 1;
	}

}
