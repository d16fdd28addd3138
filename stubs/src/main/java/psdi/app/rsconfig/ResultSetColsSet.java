// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.rsconfig;

import java.util.ArrayList;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The attributes a result set may show (RESULTSETCOLS: APP, ATTRIBUTE, MAINTABLE); all are persistent. */
public class ResultSetColsSet extends MboSet implements ResultSetColsSetRemote {

	public ResultSetColsSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public ArrayList getNonPersistentAttributes() {
		return new ArrayList<String>();
	}
}
