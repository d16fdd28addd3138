// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

/** Settings of the organization or site (or of the system, for an empty one). */
public interface MaxVarServiceRemote extends Remote {

	String getString(String varName, String orgSite) throws MXException, RemoteException;

	int getInt(String varName, String orgSite) throws MXException, RemoteException;

	boolean getBoolean(String varName, String orgSite) throws MXException, RemoteException;
}
