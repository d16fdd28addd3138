// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.security;

import psdi.server.MXServer;

/**
 * A user's profile: default site from MAXUSER (USERID, DEFSITE), its organization from SITE
 * (SITEID, ORGID), else MAXUSER.DEFORG. Application options are granted by the user's groups
 * (APPLICATIONAUTH: GROUPNAME, APP, OPTIONNAME; GROUPUSER: GROUPNAME, USERID) when the data holds
 * those tables; without them every option is granted.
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
		String org = site == null ? null
				: MXServer.getMXServer().lookupValue("SELECT ORGID FROM SITE WHERE SITEID = ?", site);
		return org != null ? org
				: MXServer.getMXServer().lookupValue("SELECT DEFORG FROM MAXUSER WHERE USERID = ?",
						userInfo.getUserName());
	}

	public boolean getAppOptionAuth(String app, String option, String siteid) {
		// The siteid argument is not used here, so an option granted to the user's groups holds at
		// every site, whereas the platform's profile also weighs the site the option is asked for.
		MXServer server = MXServer.getMXServer();
		if (server.lookupValue("SELECT COUNT(*) FROM APPLICATIONAUTH") == null
				|| server.lookupValue("SELECT COUNT(*) FROM GROUPUSER") == null)
			return true;
		return server.lookupValue("SELECT A.OPTIONNAME FROM APPLICATIONAUTH A JOIN GROUPUSER G ON A.GROUPNAME = G.GROUPNAME"
				+ " WHERE G.USERID = ? AND A.APP = ? AND A.OPTIONNAME = ?", userInfo.getUserName(), app.toUpperCase(),
				option.toUpperCase()) != null;
	}
}
