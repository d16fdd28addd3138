// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.scconfig;

import psdi.util.MXException;
import java.rmi.RemoteException;
import java.rmi.Remote;

public interface SCConfigServiceRemote extends Remote {

	boolean templateBeingModified(psdi.security.UserInfo userInfo, long templateId) throws MXException, RemoteException;

	long loadStartCenterFromTemplate(String templateId, String app, psdi.security.UserInfo userInfo,
			boolean replace) throws MXException, RemoteException;
}
