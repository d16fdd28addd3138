// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.websession;

import psdi.security.UserInfo;
import psdi.util.MXAccessException;
import psdi.util.MXException;

/** A session of the web application opened with a user's session token (a link from a report). */
public class TokenWebAppSession {

	private String userName;
	private String sessionToken;
	private String tenant;
	private UserInfo userInfo;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	/** Connects as the user; without a user or a token the session is refused. */
	public void connect() throws MXException {
		// Only a blank user or token is refused; unlike the platform, the token itself is never
		// checked.
		if (userName == null || userName.trim().isEmpty() || sessionToken == null || sessionToken.trim().isEmpty())
			throw new MXAccessException("access", "invalidtoken");
		userInfo = new UserInfo(userName);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
