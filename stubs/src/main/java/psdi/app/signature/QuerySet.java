// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Saved queries (QUERY: APP, CLAUSENAME, CLAUSE, OWNER, ISPUBLIC). */
public class QuerySet extends MboSet implements QuerySetRemote {

	public QuerySet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** The saved queries of the application that the user owns or that are public. */
	public void getQueriesForUser(String app) throws MXException, RemoteException {
		SqlFormat sql = new SqlFormat(getUserInfo(), "app = :1 and (owner = :user or ispublic = 1)");
		sql.setObject(1, "QUERY", "APP", app.toUpperCase());
		setWhere(sql.format());
		reset();
	}
}
