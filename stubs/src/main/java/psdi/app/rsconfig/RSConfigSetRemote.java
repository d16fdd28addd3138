// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.rsconfig;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface RSConfigSetRemote extends MboSetRemote {

	void setLookupValueFromSetGraphOptionsDialog(String attribute) throws MXException, RemoteException;

	void setUpDefaults() throws MXException, RemoteException;

	psdi.mbo.MboSetData getResultSetData(int start, int count, String sortAttribute, java.util.Hashtable<String,
			String> qbes) throws MXException, RemoteException;

	java.util.ArrayList getDataForGraph() throws MXException, RemoteException;

	int getNoOfRecords() throws MXException, RemoteException;

	String getKeyColumn() throws MXException, RemoteException;

	String getQueryAppName() throws MXException, RemoteException;

	java.util.Vector getColumns() throws MXException, RemoteException;

	java.util.HashSet getConditions() throws MXException, RemoteException;

	String getConditionAttribute() throws MXException, RemoteException;

	String[] getGroupByAttribute() throws MXException, RemoteException;

	java.util.Properties getGraphDetails() throws MXException, RemoteException;

	boolean queryExists() throws MXException, RemoteException;

	String getResultSetWhere() throws MXException, RemoteException;

	String getOriginalResultSetWhere() throws MXException, RemoteException;

	boolean isErrorRunningQuery() throws MXException, RemoteException;

	void resetErrorRunningQuery() throws MXException, RemoteException;

	String getErrorMsg() throws MXException, RemoteException;

	String getGraphErrorMsg() throws MXException, RemoteException;

	void clearErrorMsg() throws MXException, RemoteException;

	MboSetRemote getResultSetMboSet(String orderBy) throws MXException, RemoteException;

	java.util.ArrayList getNonPersistentAttributes() throws MXException, RemoteException;
}
