// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.security;

import psdi.server.MXServer;

/**
 * A user's profile: default site from MAXUSER (USERID, DEFSITE), its organization from SITE
 * (SITEID, ORGID). The stand-in keeps no rights: every application option is granted.
 */
public class Profile implements ProfileRemote {

	private final UserInfo userInfo;

	public Profile(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getDefaultSite() {
		return userInfo.getInsertSite();
	}

	public String getDefaultOrg() {
		String site = getDefaultSite();
		return site == null ? null : MXServer.getMXServer().lookupValue("SELECT ORGID FROM SITE WHERE SITEID = ?", site);
	}

	public boolean getAppOptionAuth(String app, String option, String siteid) {
		return true;
	}
}
