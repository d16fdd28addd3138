// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.feature;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Features (FEATURE): the markers along linear assets, each of a classification. */
public class FeatureSet extends MboSet implements FeatureSetRemote {

	public FeatureSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
