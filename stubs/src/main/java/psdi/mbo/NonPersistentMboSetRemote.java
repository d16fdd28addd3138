// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** A set whose rows live in the set only (its object has no table). */
public interface NonPersistentMboSetRemote extends MboSetRemote {

	/** Carries out what the set's rows ask for. */
	void execute() throws MXException, RemoteException;
}
