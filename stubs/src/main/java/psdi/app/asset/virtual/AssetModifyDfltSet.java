// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset.virtual;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The default attributes of an asset move or modification. */
public class AssetModifyDfltSet extends MboSet implements AssetModifyDfltSetRemote {

	public AssetModifyDfltSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
