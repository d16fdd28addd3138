// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.assetcatalog;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface ClassStructureSetRemote extends MboSetRemote {

	void setOriginatingObjectAndAttribute(String objectName, String attribute, MboRemote owner) throws MXException,
			RemoteException;

	void setIsLookup(boolean lookup) throws MXException, RemoteException;

	void reSetForNewUniqueId(String uniqueId) throws MXException, RemoteException;

	void setOriginatingObject(String objectName) throws MXException, RemoteException;
}
