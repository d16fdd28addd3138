// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.security;

/** Names the user on whose behalf a database connection is taken. */
public class ConnectionKey {

	private final UserInfo userInfo;

	public ConnectionKey(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
