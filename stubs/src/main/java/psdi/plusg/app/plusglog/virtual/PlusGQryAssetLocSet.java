// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The assets and locations a ticket can be made for from a shift log. */
public class PlusGQryAssetLocSet extends MboSet implements PlusGQryAssetLocSetRemote {

	public PlusGQryAssetLocSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** The list shows the rows of the log's site only. */
	public void setFieldProperty() throws MXException, RemoteException {
		if (getOwner() == null || getOwner().getString("SITEID").isEmpty())
			return;
		SqlFormat where = new SqlFormat("siteid = :1");
		where.setObject(1, "SITE", "SITEID", getOwner().getString("SITEID"));
		setWhere(where.format());
		reset();
	}
}
