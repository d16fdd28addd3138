// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.ticket;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface TicketRemote extends StatefulMboRemote {

	void applyTemplate(MboRemote template) throws MXException, RemoteException;

	void copyAssetsToMultiAsset(psdi.app.asset.AssetSetRemote assets) throws MXException, RemoteException;
}
