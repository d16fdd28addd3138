/*
 * Service request application bean. initialize narrows the list to open-type statuses. SAVE
 * refuses to save a new ticket when open SRs already exist at the same location, and
 * savewithoutalreadyreportedcheck saves without that test once the user has confirmed in
 * CustAlreadyReportedSRBean. SEARCH_ALL and SEARCH_CLS rebuild the results list around a fixed
 * WHERE on S-prefixed tickets. SEARCH_CLS also limits the list to CANCEL and CLOSED, plus the
 * user's department taken from PERSON.
 */
package pridavo.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.sql.ResultSet;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.servicedesk.TicketAppBean;
import psdi.webclient.system.controller.MXGenericException;

public class CustTicketAppBean extends TicketAppBean {
	private final String APPLOGGER = "maximo.application.SR";
	private MXLogger	m_Mylog = MXLoggerFactory.getLogger(APPLOGGER);
	/**
	 * Set on each getDefaultDept call from the user info of this bean's set.
	 */
	UserInfo ui;


	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		// CLOSED and CANCEL are hidden at start and appear only through SEARCH_CLS or SEARCH_ALL.
		resultsBean.setQbe("STATUS","=COMP,=INPROG,=NEW,=RETURN,=QUEUED,=RESOLVED");
	}

	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();
	}

	public int SAVE()throws MXException, RemoteException
	{
		// The duplicate check is skipped for the SR_CPC and SR apps, compared case-insensitively.
		if (!"SR_CPC".equalsIgnoreCase(appName) && !"SR".equalsIgnoreCase(appName))
		{
			MboRemote mbo = getMbo();
			// Only new records are checked, so edits to existing tickets save directly.
			if (mbo.toBeAdded())
			{
				String location = mbo.getString("LOCATION");
				if (location != null && !location.equals(""))
				{
					MboSetRemote srSet = mbo.getMboSet("$SIMILARSR", "SR",
							"LOCATION='" + location.replace("'", "''") + "' AND (STATUS <> 'CLOSED' AND STATUS <> 'CANCEL')");

					// Any match throws before super.SAVE runs, so nothing is saved.
					if (!srSet.isEmpty())
					{
						//拋出異常
						//Throw exception
						throw new MXGenericException("workorder", "problemalreadyreported");
					}
				}
			}
		}

		return super.SAVE();
	}

	public int savewithoutalreadyreportedcheck() throws MXException, RemoteException {
		return super.SAVE();
	}

	public int SEARCH_ALL() throws RemoteException, MXException {
		// 重置
		// 設定實際SQL Where
		// 設定排序
		// 重置CurrentRow
		// 結構改變事件
		// Table Refresh
		resultsBean.resetQbe();
		// Keeps tickets whose id starts with S and whose f_appname is null or SR. resetQbe first
		// clears the status filter set in initialize, so this list shows every status.
		resultsBean.setAppWhere("(ticketid like 'S%' and (f_appname is null or f_appname = 'SR'))");
		resultsBean.setOrderBy("ticketid desc");
		resultsBean.reset();
		resultsBean.fireStructureChangedEvent();
		resultsBean.refreshTable();
		return 1;
	}

	public int SEARCH_CLS() throws RemoteException, MXException {
		// 重置
		// 設定實際SQL Where
		// 設定排序
		// 重置CurrentRow
		// 結構改變事件
		// Table Refresh
		resultsBean.resetQbe();
		resultsBean.setAppWhere("(ticketid like 'S%' and (f_appname is null or f_appname = 'SR'))");
		String dept = getDefaultDept();
		if (dept != null && dept != ""){
			// Departments starting with 8A, 8B or 8I filter on F_DEPT, and all others on
			// F_OWNERDEPT. For example, "8B01" gives F_DEPT =8B01, while "3C02" gives F_OWNERDEPT
			// =3C02.
			if (dept.startsWith("8A") || dept.startsWith("8B") || dept.startsWith("8I"))
					resultsBean.setQbe("F_DEPT","="+dept);

			else
				resultsBean.setQbe("F_OWNERDEPT","="+dept);
		}
		// This replaces the status filter from initialize with the two closed statuses.
		resultsBean.setQbe("STATUS","=CANCEL,=CLOSED");
		resultsBean.setOrderBy("ticketid desc");
		resultsBean.reset();
		resultsBean.fireStructureChangedEvent();
		resultsBean.refreshTable();
		return 1;
	}


	/**
	 * Reads f_dept from PERSON for the current user over a system-user connection. When several
	 * rows match, the last one wins. It returns "" when no row is found or when any exception is
	 * caught, and the connection is closed in finally.
	 */
	private String getDefaultDept()	throws RemoteException, MXException {
		String dept = "";
		MXServer mxServer = MXServer.getMXServer();
		ConnectionKey conKey = mxServer.getSystemUserInfo().getConnectionKey();
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);
		try {
			ui = getMboSet().getUserInfo();
			// Quotes in the person id are doubled before it is put into the SQL.
			String  szSQL = "select f_dept from PERSON where PERSONID='" + String.valueOf(ui.getPersonId()).replace("'", "''") + "'";
			ResultSet rs = dbs.executeQuery(szSQL);
			while (rs.next()){
				dept = rs.getString(1);
			}
			rs.close();
			dbs.commit();

		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
		} finally {
			dbs.close();
		}
		return dept;
	}
}
