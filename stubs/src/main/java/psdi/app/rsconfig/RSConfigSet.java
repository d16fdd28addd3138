// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.rsconfig;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetData;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The columns (rows with QUERYCOLUMN) of a result-set portlet whose owner names the application
 * (QUERYAPP) and the saved query (QUERYNAME). The query is the QUERY row (APP, CLAUSENAME, CLAUSE)
 * run on the application's main object: RESULTSETCOLS.MAINTABLE of the first column, else
 * MAXAPPS.MAINTBNAME. A failing query leaves an error to report and no rows. Conditional colours,
 * groupings and graphs are not configured in the stand-in: none are given.
 */
public class RSConfigSet extends MboSet implements RSConfigSetRemote {

	private String errorMsg;
	private boolean errorRunningQuery;
	private int noOfRecords;
	private String resultSetWhere = "";

	public RSConfigSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private String app() throws MXException, RemoteException {
		return getOwner() == null ? "" : getOwner().getString("QUERYAPP").toUpperCase();
	}

	public String getQueryAppName() throws MXException, RemoteException {
		return app();
	}

	public Vector getColumns() throws MXException, RemoteException {
		Vector<String> columns = new Vector<String>();
		for (int i = 0; getMbo(i) != null; i++)
			columns.add(getMbo(i).getString("QUERYCOLUMN").toUpperCase());
		return columns;
	}

	private String mainTable() throws MXException, RemoteException {
		MboRemote first = getMbo(0);
		String table = first == null ? null : MXServer.getMXServer().lookupValue(
				"SELECT MAINTABLE FROM RESULTSETCOLS WHERE APP = ? AND ATTRIBUTE = ?", app(), first.getString("QUERYCOLUMN").toUpperCase());
		return table != null ? table : MXServer.getMXServer().lookupValue("SELECT MAINTBNAME FROM MAXAPPS WHERE APP = ?", app());
	}

	private String clause() throws MXException, RemoteException {
		String clause = getOwner() == null ? null : MXServer.getMXServer().lookupValue(
				"SELECT CLAUSE FROM QUERY WHERE APP = ? AND CLAUSENAME = ?", app(), getOwner().getString("QUERYNAME"));
		return clause == null ? "" : clause;
	}

	public boolean queryExists() throws MXException, RemoteException {
		return getOwner() != null && MXServer.getMXServer().lookupValue(
				"SELECT CLAUSE FROM QUERY WHERE APP = ? AND CLAUSENAME = ?", app(), getOwner().getString("QUERYNAME")) != null;
	}

	public String getOriginalResultSetWhere() throws MXException, RemoteException {
		return clause();
	}

	/** The where clause of the rows last shown (the query and the filters). */
	public String getResultSetWhere() {
		return resultSetWhere;
	}

	public MboSetRemote getResultSetMboSet(String orderBy) throws MXException, RemoteException {
		MboSetRemote rows = MXServer.getMXServer().getMboSet(mainTable(), getUserInfo());
		rows.setWhere(clause());
		rows.setOrderBy(orderBy);
		return rows;
	}

	/** The rows from start on (count of them), sorted and filtered, with the columns' values. */
	public MboSetData getResultSetData(int start, int count, String sortAttribute, Hashtable<String, String> qbes)
			throws MXException, RemoteException {
		MboSetRemote rows = getResultSetMboSet(sortAttribute);
		if (qbes != null)
			for (Map.Entry<String, String> qbe : qbes.entrySet())
				rows.setQbe(qbe.getKey(), qbe.getValue());
		Vector columns = getColumns();
		try {
			resultSetWhere = rows.getCompleteWhere();
			noOfRecords = rows.count();
			return new MboSetData(rows, start, count, (String[]) columns.toArray(new String[0]));
		} catch (MXException e) {
			errorRunningQuery = true;
			errorMsg = e.getMessage();
			noOfRecords = 0;
			return new MboSetData(rows, 0, 0, new String[0]);
		}
	}

	public int getNoOfRecords() {
		return noOfRecords;
	}

	/** The unique id attribute of the main object (OBJECTID). */
	public String getKeyColumn() throws MXException, RemoteException {
		return mainTable() == null ? "" : mainTable() + "ID";
	}

	public boolean isErrorRunningQuery() {
		return errorRunningQuery;
	}

	public void resetErrorRunningQuery() {
		errorRunningQuery = false;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void clearErrorMsg() {
		errorMsg = null;
	}

	public String getGraphErrorMsg() {
		return null;
	}

	public HashSet getConditions() {
		return new HashSet<Object>();
	}

	public String getConditionAttribute() {
		return "";
	}

	public String[] getGroupByAttribute() {
		return null;
	}

	/** The application and the query's where clause. */
	public Properties getGraphDetails() throws MXException, RemoteException {
		Properties details = new Properties();
		details.setProperty("app", app());
		details.setProperty("completewhere", clause());
		return details;
	}

	public ArrayList getDataForGraph() {
		return null;
	}

	public ArrayList getNonPersistentAttributes() {
		return new ArrayList<String>();
	}

	public void setUpDefaults() {
	}

	public void setLookupValueFromSetGraphOptionsDialog(String attribute) {
	}
}
