// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.server;

import java.util.HashSet;
import java.util.Set;

import psdi.security.UserInfo;

/** Notes that one part of a user's work posts for another to find. */
public class BulletinBoard {

	private final Set<String> posted = new HashSet<String>();

	private static String key(String message, UserInfo userInfo) {
		return message + "\n" + (userInfo == null ? "" : userInfo.getUserName());
	}

	public synchronized void post(String message, UserInfo userInfo) {
		posted.add(key(message, userInfo));
	}

	public synchronized boolean isPosted(String message, UserInfo userInfo) {
		return posted.contains(key(message, userInfo));
	}

	public synchronized void remove(String message, UserInfo userInfo) {
		posted.remove(key(message, userInfo));
	}
}
