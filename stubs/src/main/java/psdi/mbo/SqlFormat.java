// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * A where clause with binds: ":1", ":2"... take the values set by number, ":attr" the value of the
 * row given, ":yes"/":no" 1/0, ":user" (or ":&user&") the user's name and ":&personid&" the
 * person. format() gives the SQL with every bound value written as a literal; an empty value is
 * bound as null, as the platform binds it.
 */
public class SqlFormat {

	private String sql;
	private final MboRemote mbo;
	private final UserInfo userInfo;
	private final Map<Integer, String> literals = new HashMap<Integer, String>();

	public SqlFormat(String sql) {
		this(null, null, sql);
	}

	public SqlFormat(MboRemote mbo, String sql) {
		this(mbo, null, sql);
	}

	public SqlFormat(UserInfo userInfo, String sql) {
		this(null, userInfo, sql);
	}

	private SqlFormat(MboRemote mbo, UserInfo userInfo, String sql) {
		this.sql = sql;
		this.mbo = mbo;
		this.userInfo = userInfo;
	}

	/** Binds a value of the object's attribute (written as a string literal; an empty value as null). */
	public void setObject(int index, String objectName, String attribute, String value) {
		// The object and attribute are ignored in this stub, so every value is bound as a quoted
		// string; the platform formats the value by the attribute's type in the data dictionary.
		setObject(index, (String) null, value);
	}

	/** Binds a value of the given type (written as a string literal; an empty value as null). */
	public void setObject(int index, String maxType, String value) {
		// The type is ignored in this stub and the value is always quoted; the platform writes it
		// by the given type, so a number there is not quoted.
		literals.put(index, value == null || value.isEmpty() ? "null" : "'" + getSQLString(value) + "'");
	}

	/** Adds text to the end of the statement. */
	public SqlFormat appendStatement(String text) {
		sql = sql + text;
		return this;
	}

	public void setDate(int index, Date value) {
		literals.put(index, value == null ? "null" : "'" + new SimpleDateFormat("yyyy-MM-dd").format(value) + "'");
	}

	public void setTimestamp(int index, Date value) {
		literals.put(index, value == null ? "null" : getTimestampFunction(value));
	}

	public void setLong(int index, long value) {
		literals.put(index, Long.toString(value));
	}

	public void setInt(int index, int value) {
		literals.put(index, Integer.toString(value));
	}

	public String format() throws MXException, RemoteException {
		return resolve(sql, mbo, userInfo != null ? userInfo : mbo != null ? mbo.getUserInfo() : null, literals, null);
	}

	@Override
	public String toString() {
		return sql;
	}

	/** The value with its quotes doubled, to be written between quotes. */
	public static String getSQLString(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	/** A timestamp literal of the date. */
	public static String getTimestampFunction(Date date) {
		// A plain quoted date-time string in this stub; the platform's version gives the timestamp
		// expression of the database in use.
		return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "'";
	}

	/** The where clause with its ":attr" binds as JDBC parameters (values of owner, added to params). */
	static String bind(String where, MboRemote owner, UserInfo userInfo, List<Object> params) throws MXException {
		try {
			return resolve(where, owner, userInfo, new HashMap<Integer, String>(), params);
		} catch (RemoteException e) {
			throw new psdi.util.MXSystemException("system", "remote", e);
		}
	}

	/** The where clause with its ":attr" binds written as literals of the owner's values. */
	static String literal(String where, MboRemote owner, UserInfo userInfo) throws MXException, RemoteException {
		return resolve(where, owner, userInfo, new HashMap<Integer, String>(), null);
	}

	private static String resolve(String where, MboRemote mbo, UserInfo userInfo, Map<Integer, String> literals,
			List<Object> params) throws MXException, RemoteException {
		if (where == null)
			return "";
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < where.length(); i++) {
			char ch = where.charAt(i);
			if (ch == '\'')
				quoted = !quoted;
			int end = i + 1;
			if (ch != ':' || quoted || end >= where.length()) {
				out.append(ch);
				continue;
			}
			if (where.charAt(end) == '&') {
				int close = where.indexOf('&', end + 1);
				if (close < 0) {
					out.append(ch);
					continue;
				}
				String special = where.substring(end + 1, close).toLowerCase();
				if (special.equals("user") || special.equals("personid"))
					out.append(userInfo == null ? "null" : "'" + getSQLString(special.equals("user")
							? userInfo.getUserName() : userInfo.getPersonId()) + "'");
				else if (special.equals("date") || special.equals("datetime"))
					out.append(getTimestampFunction(new Date()));
				else
					out.append(where, i, close + 1);
				i = close;
				continue;
			}
			while (end < where.length() && Character.isJavaIdentifierPart(where.charAt(end)))
				end++;
			String bind = where.substring(i + 1, end);
			if (bind.isEmpty()) {
				out.append(ch);
				continue;
			}
			if (Character.isDigit(bind.charAt(0)) && literals.containsKey(Integer.parseInt(bind)))
				out.append(literals.get(Integer.parseInt(bind)));
			else if (bind.equalsIgnoreCase("yes") || bind.equalsIgnoreCase("no"))
				out.append(bind.equalsIgnoreCase("yes") ? "1" : "0");
			else if (bind.equalsIgnoreCase("user") && userInfo != null)
				out.append("'" + getSQLString(userInfo.getUserName()) + "'");
			else if (mbo != null && !Character.isDigit(bind.charAt(0))) {
				if (params != null) {
					params.add(mbo instanceof Mbo ? ((Mbo) mbo).values.get(bind.toUpperCase()) : mbo.getString(bind));
					out.append('?');
				} else if (mbo instanceof Mbo && ((Mbo) mbo).values.get(bind.toUpperCase()) instanceof Number)
					out.append(mbo.getString(bind));
				else
					out.append(mbo.isNull(bind) ? "null" : "'" + getSQLString(mbo.getString(bind)) + "'");
			} else {
				out.append(where, i, end);
			}
			i = end - 1;
		}
		return out.toString();
	}
}
