// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.TimeZone;

import psdi.mbo.MboSetRemote;
import psdi.security.Profile;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** A user's connection to the server: sets, services and messages in the user's name. */
public class MXSession {

	private final UserInfo userInfo;

	public MXSession(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public boolean isConnected() {
		// This stub always answers true, whereas the platform's session reports whether it is
		// still connected to the server.
		return true;
	}

	public MboSetRemote getMboSet(String objectName) throws MXException, RemoteException {
		return MXServer.getMXServer().getMboSet(objectName, userInfo);
	}

	public Object lookup(String service) throws MXException, RemoteException {
		return MXServer.getMXServer().lookup(service);
	}

	public MXServer getMXServerRemote() {
		return MXServer.getMXServer();
	}

	public ProfileRemote getProfile() {
		return new Profile(userInfo);
	}

	public Locale getLocale() {
		return userInfo.getLocale();
	}

	public TimeZone getTimeZone() {
		return userInfo.getTimeZone();
	}

	public void setTimeZone(TimeZone timeZone) throws RemoteException {
		userInfo.setTimeZone(timeZone);
	}

	/** The text of a message (MAXMESSAGES), else group#key. */
	public String getMessage(String group, String key) {
		return new MXApplicationException(group, key).getMessage();
	}
}
