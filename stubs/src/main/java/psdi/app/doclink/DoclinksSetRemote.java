// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.doclink;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface DoclinksSetRemote extends MboSetRemote {

	void addDoclinksForSelectedDocinfo(DocinfoSetRemote docs, String ownerTable, String ownerId)
			throws MXException, RemoteException;
}
