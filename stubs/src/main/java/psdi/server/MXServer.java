// Stand-in for the platform's server (the platform is not in the repository).
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Holds the JDBC database that the business objects live in: H2 in memory unless the property
 * mxe.db.url names another. Properties are the JVM's system properties. Object classes come from
 * the table MAXOBJECT (OBJECTNAME, CLASSNAME), relationships from MAXRELATIONSHIP (NAME, PARENT,
 * CHILD, WHERECLAUSE), message texts from MAXMESSAGES (MSGGROUP, MSGKEY, MSGTEXT).
 */
public class MXServer {

	private static MXServer server;

	private final String dbUrl;
	private final List<String> journal = new ArrayList<String>();

	private MXServer() {
		try {
			Class.forName("org.h2.Driver"); // registers the default database's driver under any class loader
		} catch (ClassNotFoundException e) {
			// another database's driver is on the class path
		}
		dbUrl = getProperty("mxe.db.url") != null ? getProperty("mxe.db.url")
				: "jdbc:h2:mem:platform;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
	}

	public static synchronized MXServer getMXServer() {
		if (server == null)
			server = new MXServer();
		return server;
	}

	public String getProperty(String name) {
		return System.getProperty(name);
	}

	public UserInfo getSystemUserInfo() {
		return new UserInfo(System.getProperty("mxe.system.user", "SYSADMIN"));
	}

	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException {
		return new MboSet(objectName, userInfo);
	}

	/** A new connection to the database; the caller closes it. */
	public Connection getDBConnection() throws MXException {
		try {
			return DriverManager.getConnection(dbUrl, System.getProperty("mxe.db.user", ""),
					System.getProperty("mxe.db.password", ""));
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	/** Class of the rows of an object, from MAXOBJECT; plain Mbo when none is named. */
	public Class<?> getMboClass(String objectName) throws MXException {
		String[] row = lookup("SELECT CLASSNAME FROM MAXOBJECT WHERE OBJECTNAME = ?", objectName.toUpperCase());
		try {
			return row == null ? Mbo.class : Class.forName(row[0]);
		} catch (ClassNotFoundException e) {
			throw new MXSystemException("system", "noclass", e);
		}
	}

	/** Child object and where clause of a relationship, or null when it is not defined. */
	public String[] getRelationship(String parent, String name) throws MXException {
		return lookup("SELECT CHILD, WHERECLAUSE FROM MAXRELATIONSHIP WHERE PARENT = ? AND NAME = ?",
				parent.toUpperCase(), name.toUpperCase());
	}

	public String getMessageText(String group, String key) {
		try {
			String[] row = lookup("SELECT MSGTEXT FROM MAXMESSAGES WHERE MSGGROUP = ? AND MSGKEY = ?", group, key);
			return row == null ? null : row[0];
		} catch (MXException e) {
			return null;
		}
	}

	/** First row of a dictionary query, or null when there is none or the table is not there. */
	private String[] lookup(String sql, String... params) throws MXException {
		try (Connection c = getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				String[] row = new String[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				return row;
			}
		} catch (SQLException e) {
			return null;
		}
	}

	/** Records one row a save wrote; the start prints and clears these after each step. */
	public synchronized void journal(String line) {
		journal.add(line);
	}

	public synchronized List<String> takeJournal() {
		List<String> lines = new ArrayList<String>(journal);
		journal.clear();
		return lines;
	}
}
