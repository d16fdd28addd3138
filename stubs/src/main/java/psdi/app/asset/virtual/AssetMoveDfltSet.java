// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset.virtual;

import psdi.app.asset.AssetSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The defaults of an asset move. */
public class AssetMoveDfltSet extends MboSet implements AssetMoveDfltSetRemote {

	public AssetMoveDfltSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private AssetSetRemote assets;
	private MboSetRemote userCustodians;
	private MboSetRemote attributes;
	private MboSetRemote personGroups;

	/** The assets to move. */
	public void setAssetMoveSet(AssetSetRemote assets) {
		this.assets = assets;
	}

	public void setAssetMoveUserCustodianSet(MboSetRemote set) {
		userCustodians = set;
	}

	public void setAssetMoveAttrsSet(MboSetRemote set) {
		attributes = set;
	}

	public void setAssetMovePersonGroupsSet(MboSetRemote set) {
		personGroups = set;
	}
}
