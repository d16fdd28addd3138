// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The features (ASSETFEATURE) of an asset. */
public class AssetFeatureSet extends MboSet implements AssetFeatureSetRemote {

	public AssetFeatureSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
