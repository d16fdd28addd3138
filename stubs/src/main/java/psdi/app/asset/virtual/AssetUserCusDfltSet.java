// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset.virtual;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The default users and custodians of an asset move or modification. */
public class AssetUserCusDfltSet extends MboSet implements AssetUserCusDfltSetRemote {

	public AssetUserCusDfltSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
