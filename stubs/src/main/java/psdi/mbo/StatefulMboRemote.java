// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/** A row with a status (STATUS) whose values come from a synonym domain. */
public interface StatefulMboRemote extends MboRemote {

	/** The internal value of the row's status. */
	String getInternalStatus() throws MXException, RemoteException;

	void changeMaxStatus(String status, Date date, String memo) throws MXException, RemoteException;

	void changeMaxStatus(String status, Date date, String memo, long accessModifier) throws MXException, RemoteException;

	/** The values of the status domain (SYNONYMDOMAIN rows). */
	MboSetRemote getStatusList() throws MXException, RemoteException;

	/** The statuses the row may change to: those of the domain but its own. */
	MboSetRemote getValidStatusList() throws MXException, RemoteException;

	String getStatusChangeButtonSigoption() throws RemoteException;

	void setStatusChangeButtonSigoption(String sigoption) throws RemoteException;
}
