// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.assetcatalog;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import java.rmi.Remote;

public interface AssetCatalogServiceRemote extends Remote {

	void setAttributesSearchMboSet(MboSetRemote set) throws MXException, RemoteException;

	String classAndAttributesSearch(psdi.security.UserInfo userInfo, String objectName, MboRemote classStructure,
			MboSetRemote specs) throws MXException, RemoteException;

	MboRemote getClassStructureFromPath(psdi.security.UserInfo userInfo, String path) throws MXException,
			RemoteException;
}
