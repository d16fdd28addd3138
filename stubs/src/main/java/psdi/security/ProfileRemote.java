// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

/** What a user may do and where the user works by default. */
public interface ProfileRemote extends Remote {

	String getDefaultOrg() throws MXException, RemoteException;

	String getDefaultSite() throws MXException, RemoteException;

	boolean getAppOptionAuth(String app, String option, String siteid) throws MXException, RemoteException;
}
