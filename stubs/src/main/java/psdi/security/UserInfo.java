// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.security;

import java.util.Locale;

/** The user a set or a session works for. */
public class UserInfo {

	private final String userName;
	private String langCode = "EN";

	public UserInfo(String userName) {
		this.userName = userName;
	}

	/** Users of the stand-in are people of the same name. */
	public String getPersonId() {
		return userName;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public Locale getLocale() {
		return Locale.getDefault();
	}

	public ConnectionKey getConnectionKey() {
		return new ConnectionKey(this);
	}
}
