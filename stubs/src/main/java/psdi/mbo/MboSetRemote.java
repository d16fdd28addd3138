// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** The rows of one business object that match a where clause. */
public interface MboSetRemote extends Remote {

	String getName() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	int count() throws MXException, RemoteException;

	boolean isEmpty() throws MXException, RemoteException;

	MboRemote getMbo(int index) throws MXException, RemoteException;

	MboRemote add() throws MXException, RemoteException;

	void deleteAll() throws MXException, RemoteException;

	void save() throws MXException, RemoteException;

	void reset() throws MXException, RemoteException;

	void setWhere(String where) throws MXException, RemoteException;

	void setQbe(String attribute, String value) throws MXException, RemoteException;

	/** The where clause and the query by example together, as one SQL condition. */
	String getCompleteWhere() throws MXException, RemoteException;

	void setFlag(long flag, boolean value) throws RemoteException;

	void addWarning(MXException warning) throws RemoteException;

	MXException[] getWarnings() throws RemoteException;

	boolean hasWarnings() throws RemoteException;
}
