// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.pm;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface PMRemote extends StatefulMboRemote {

	void setOnSKDPMListTab(boolean listTab) throws MXException, RemoteException;
}
