// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** One row of a business object. */
public interface MboRemote extends Remote {

	String getName() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	String getString(String attribute) throws MXException, RemoteException;

	void setValue(String attribute, String value) throws MXException, RemoteException;

	/** The set named by a relationship of this object (MAXRELATIONSHIP), bound to this row. */
	MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

	void delete() throws MXException, RemoteException;

	void select() throws MXException, RemoteException;

	boolean isSelected() throws RemoteException;
}
