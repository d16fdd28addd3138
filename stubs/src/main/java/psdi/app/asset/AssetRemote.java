// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface AssetRemote extends StatefulMboRemote {

	void autoWogen() throws MXException, RemoteException;

	void addMoreAssetsToSet(MboSetRemote assets, MboSetRemote selected) throws MXException, RemoteException;

	void swapDepreciationScheduleValidate() throws MXException, RemoteException;

	void swapDepreciationSchedule() throws MXException, RemoteException;
}
