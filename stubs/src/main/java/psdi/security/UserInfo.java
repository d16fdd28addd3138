// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

import psdi.server.MXServer;

/**
 * The user a set or a session works for. Users of the stand-in are people of the same name; the
 * person's display name and e-mail come from the PERSON table (PERSONID, DISPLAYNAME, PRIMARYEMAIL)
 * and the default site from MAXUSER (USERID, DEFSITE) when those rows exist.
 */
public class UserInfo {

	private final String userName;
	private String langCode = "EN";
	private TimeZone timeZone = TimeZone.getDefault();
	private boolean interactive = true;

	public UserInfo(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPersonId() {
		return userName;
	}

	public String getDisplayName() {
		String name = MXServer.getMXServer().lookupValue("SELECT DISPLAYNAME FROM PERSON WHERE PERSONID = ?", userName);
		return name == null ? userName : name;
	}

	public String getEmail() {
		return MXServer.getMXServer().lookupValue("SELECT PRIMARYEMAIL FROM PERSON WHERE PERSONID = ?", userName);
	}

	public String getInsertSite() {
		return MXServer.getMXServer().lookupValue("SELECT DEFSITE FROM MAXUSER WHERE USERID = ?", userName);
	}

	/** Owner of the database's tables: property mxe.db.schemaowner, else none. */
	public String getSchemaOwner() {
		return System.getProperty("mxe.db.schemaowner", "");
	}

	/** Base currency of the organization of the user's default site (ORGANIZATION: ORGID, BASECURRENCY1), or null. */
	public String getBaseCurrency() {
		String org = MXServer.getMXServer().getMaximoDD().getOrgId(getInsertSite());
		return org == null ? null
				: MXServer.getMXServer().lookupValue("SELECT BASECURRENCY1 FROM ORGANIZATION WHERE ORGID = ?", org);
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public Locale getLocale() {
		// The user is not consulted: every user gets the JVM's default locale and langCode has no
		// effect on it, unlike the platform's UserInfo, which carries the user's own locale.
		return Locale.getDefault();
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/** The Gregorian calendar, the only one the stand-in knows. */
	public String getCaltype() {
		return "gregorian";
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public ConnectionKey getConnectionKey() {
		return new ConnectionKey(this);
	}
}
