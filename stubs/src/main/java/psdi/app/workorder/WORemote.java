// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface WORemote extends StatefulMboRemote {

	MboRemote createJPFromWO(String jpnum, String description, String longDescription) throws MXException, RemoteException;

	void changeWorkOrderParent(MboRemote parent) throws MXException, RemoteException;

	void canEditRelatedSet(String relationship) throws MXException, RemoteException;

	String getWOClassDescription(MboRemote wo) throws MXException, RemoteException;

	void handleUndeleteChildren() throws MXException, RemoteException;

	void canDelete() throws MXException, RemoteException;

	void handleChildren() throws MXException, RemoteException;

	void copyAssetsToMultiAsset(psdi.app.asset.AssetSetRemote assets) throws MXException, RemoteException;
}
