/*
 * The set behind CustF_WpServAddSetRemote; it adds no behaviour to the platform's MboSet.
 */
package cpc.app.workorder;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The set of CustF_WpServAdd rows. */
public class CustF_WpServAddSet extends MboSet implements CustF_WpServAddSetRemote {

	public CustF_WpServAddSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
