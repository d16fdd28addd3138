// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.export;

import java.util.TimeZone;

import psdi.security.UserInfo;

/** The export of a user. */
public class ExportContext implements IExportContext {

	private final UserInfo userInfo;

	public ExportContext(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** The user's time zone, the server's without a user. */
	public TimeZone getTimeZone() {
		return userInfo == null || userInfo.getTimeZone() == null ? TimeZone.getDefault() : userInfo.getTimeZone();
	}
}
