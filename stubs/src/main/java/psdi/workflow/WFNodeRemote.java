// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.workflow;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface WFNodeRemote extends MboRemote {

	MboSetRemote getCompanionSet() throws MXException, RemoteException;
}
