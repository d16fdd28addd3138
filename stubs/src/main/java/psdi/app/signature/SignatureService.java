// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The signature (security) service (lookup "SIGNATURE"): saved queries from QUERY (APP,
 * CLAUSENAME, CLAUSE, OWNER, ISPUBLIC), blocked users by MAXUSER.STATUS BLOCKED. The stand-in
 * keeps no site administration: users are not restricted by site.
 */
public class SignatureService implements SignatureServiceRemote {

	/** The saved queries of the application that the user owns or that are public. */
	public MboSetRemote getQueriesForUser(String app, UserInfo userInfo) throws MXException, RemoteException {
		QuerySetRemote queries = (QuerySetRemote) MXServer.getMXServer().getMboSet("QUERY", userInfo);
		queries.getQueriesForUser(app);
		return queries;
	}

	public boolean isBlocked(String userid, UserInfo userInfo) {
		return "BLOCKED".equalsIgnoreCase(MXServer.getMXServer().lookupValue("SELECT STATUS FROM MAXUSER WHERE USERID = ?", userid));
	}

	/** No site restriction: {null, null}. */
	public String[] getSiteAdminWhere(MboSetRemote set, String objectName) {
		return new String[] { null, null };
	}

	/** The where clause of the saved query, or null when there is none. */
	public String getQuerySql(String clauseName, String app, UserInfo userInfo) {
		return MXServer.getMXServer().lookupValue("SELECT CLAUSE FROM QUERY WHERE CLAUSENAME = ? AND APP = ?", clauseName,
				app.toUpperCase());
	}
}
