// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.app.asset.virtual.AssetGrpDfltSetRemote;
import psdi.app.asset.virtual.AssetModifyDfltSetRemote;
import psdi.app.asset.virtual.AssetMoveDfltSetRemote;
import psdi.app.asset.virtual.AssetUserCusDfltSetRemote;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Assets. Moving and swapping assets are the platform's and not done here. */
public class AssetSet extends MboSet implements AssetSetRemote {

	public AssetSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private boolean movePage;
	private boolean swapPage;
	private String poNum;
	private String poSiteId;

	public void setMoveAssetPageFlag(boolean flag) {
		movePage = flag;
	}

	public void setSwapAssetPageFlag(boolean flag) {
		swapPage = flag;
	}

	public void setPoNumAssetSetMv(String ponum) {
		poNum = ponum;
	}

	public void setPoSiteIdAssetSetMv(String siteid) {
		poSiteId = siteid;
	}

	public void applyAssetMoveDefaults(AssetMoveDfltSetRemote defaults, String which) throws MXException {
		throw new MXUnsupportedException("asset move");
	}

	public void applyAssetUserCustDefaults(AssetUserCusDfltSetRemote defaults) throws MXException {
		throw new MXUnsupportedException("asset move");
	}

	public void applyAssetModifyDefaults(AssetModifyDfltSetRemote defaults) throws MXException {
		throw new MXUnsupportedException("asset move");
	}

	public void applyAssetPersonGroupDefaults(AssetGrpDfltSetRemote defaults) throws MXException {
		throw new MXUnsupportedException("asset move");
	}

	public void moveAsset() throws MXException {
		throw new MXUnsupportedException("asset move");
	}
}
