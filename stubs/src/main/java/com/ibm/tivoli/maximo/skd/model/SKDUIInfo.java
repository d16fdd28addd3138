// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import psdi.security.UserInfo;
import psdi.server.MXServer;

/** The texts of the scheduler's views for a user: the platform's messages of group "scheduler". */
public class SKDUIInfo implements ISKDUIInfo {

	/** One text. */
	public static class Message {

		private final String value;

		public Message(String value) {
			this.value = value;
		}

		public String getMessageValue() {
			return value;
		}
	}

	/** The texts in the user's language. */
	public class UserLocaleData {

		/** The text of the key; the key itself when there is none. */
		public Message getSKDMessage(String key) {
			String text;
			try {
				text = MXServer.getMXServer().getMessage("scheduler", key, userInfo.getLangCode());
			} catch (Exception e) {
				text = null;
			}
			return new Message(text == null || text.isEmpty() ? key : text);
		}
	}

	private final UserInfo userInfo;
	private final String appName;

	public SKDUIInfo(UserInfo userInfo, String appName) {
		this.userInfo = userInfo;
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public UserLocaleData getSKDUserLocaleData() {
		return new UserLocaleData();
	}
}
