// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** Walks through the rows of a set. */
public class MboSetEnumeration {

	private final MboSetRemote set;
	private int next;

	public MboSetEnumeration(MboSetRemote set) {
		this.set = set;
	}

	public boolean hasMoreElements() throws MXException, RemoteException {
		return set != null && set.getMbo(next) != null;
	}

	public MboRemote nextMbo() throws MXException, RemoteException {
		return set.getMbo(next++);
	}
}
