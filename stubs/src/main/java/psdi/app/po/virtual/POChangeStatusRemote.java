// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.po.virtual;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface POChangeStatusRemote extends MboRemote {

	void setFromResult(boolean fromResult) throws MXException, RemoteException;
}
