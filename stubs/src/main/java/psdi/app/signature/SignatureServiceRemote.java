// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.signature;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import java.rmi.Remote;

public interface SignatureServiceRemote extends Remote {

	MboSetRemote getQueriesForUser(String app, psdi.security.UserInfo userInfo) throws MXException, RemoteException;

	boolean isBlocked(String userid, psdi.security.UserInfo userInfo) throws MXException, RemoteException;

	String[] getSiteAdminWhere(MboSetRemote set, String objectName) throws MXException, RemoteException;

	String getQuerySql(String clauseName, String app, psdi.security.UserInfo userInfo) throws MXException, RemoteException;
}
