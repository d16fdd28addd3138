// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.solution.virtual;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface SearchSolutionSetRemote extends MboSetRemote {

	String getLDSearchType() throws MXException, RemoteException;
}
