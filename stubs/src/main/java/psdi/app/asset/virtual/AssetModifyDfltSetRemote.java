// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.asset.virtual;

import psdi.mbo.MboSetRemote;

public interface AssetModifyDfltSetRemote extends MboSetRemote {
}
