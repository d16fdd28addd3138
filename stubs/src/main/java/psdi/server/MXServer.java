// Stand-in for the platform's server (the platform is not in the repository).
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MaximoDD;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Holds the JDBC database that the business objects live in: H2 in memory unless the property
 * mxe.db.url names another. Properties are the MAXPROPVALUE rows, else the JVM's system properties.
 * Object classes come from the table MAXOBJECT (OBJECTNAME, CLASSNAME), relationships from
 * MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE), message texts from MAXMESSAGES (MSGGROUP,
 * MSGKEY, MSGTEXT). Services are found by name: MAXVARS, WORKFLOW, WORKORDER, SIGNATURE,
 * ASSETCATALOG, and classes named by MAXSERVICE (SERVICENAME, CLASSNAME) or the property
 * mxe.service.NAME.
 */
public class MXServer implements MboServerInterface {

	private static MXServer server;

	private final String dbUrl;
	private final List<String> journal = new ArrayList<String>();
	private final Map<String, Object> services = new HashMap<String, Object>();
	private final MaximoDD maximoDD = new MaximoDD();
	private final DBManager dbManager = new DBManager();
	private final BulletinBoard bulletinBoard = new BulletinBoard();

	private MXServer() {
		try {
			Class.forName("org.h2.Driver"); // registers the default database's driver under any class loader
		} catch (ClassNotFoundException e) {
			// another database's driver is on the class path
		}
		dbUrl = System.getProperty("mxe.db.url",
				"jdbc:h2:mem:platform;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,DAY;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		services.put("MAXVARS", new MaxVarService());
		services.put("WORKFLOW", new psdi.workflow.WorkFlowService());
		services.put("WORKORDER", new psdi.app.workorder.WOService());
		services.put("SIGNATURE", new psdi.app.signature.SignatureService());
		services.put("ASSETCATALOG", new psdi.app.assetcatalog.AssetCatalogService());
	}

	public static synchronized MXServer getMXServer() {
		if (server == null)
			server = new MXServer();
		return server;
	}

	/** A setting: the MAXPROPVALUE row (PROPNAME, PROPVALUE) of the data loaded, else the JVM's system property. */
	public String getProperty(String name) throws RemoteException {
		String value = lookupValue("SELECT PROPVALUE FROM MAXPROPVALUE WHERE PROPNAME = ?", name);
		return value != null ? value : System.getProperty(name);
	}

	/** A setting as the user sees it (the stand-in keeps one value per setting). */
	public String getProperty(String name, UserInfo userInfo) throws RemoteException {
		return getProperty(name);
	}

	/** The server's settings: the JVM's system properties and the MAXPROPVALUE rows over them. */
	public Properties getConfig() {
		Properties config = new Properties();
		config.putAll(System.getProperties());
		for (String[] row : lookupRows("SELECT PROPNAME, PROPVALUE FROM MAXPROPVALUE"))
			if (row[1] != null)
				config.setProperty(row[0], row[1]);
		return config;
	}

	/** The server's settings as the MAXPROP cache holds them. */
	public Object getFromMaximoCache(String cacheName) throws RemoteException {
		// Only the MAXPROP cache is known here, and each call builds it afresh from the current
		// settings; any other cache name gives null, though the platform keeps further named
		// caches.
		return "MAXPROP".equalsIgnoreCase(cacheName) ? new MaxPropCache(getConfig()) : null;
	}

	public Date getDate() throws RemoteException {
		return new Date();
	}

	/** The server's date (an instant: the same whatever the user's locale and time zone). */
	public Date getDate(java.util.Locale locale, java.util.TimeZone timeZone) throws RemoteException {
		return new Date();
	}

	public UserInfo getSystemUserInfo() {
		return new UserInfo(System.getProperty("mxe.system.user", "SYSADMIN"));
	}

	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException {
		try {
			return getMboSetClass(objectName).asSubclass(MboSet.class).getConstructor(String.class, UserInfo.class)
					.newInstance(objectName, userInfo);
		} catch (ReflectiveOperationException e) {
			throw new MXSystemException("system", "noclass", e);
		}
	}

	/**
	 * The service of that name: one registered, else one made once (no-argument constructor) of the
	 * class that the MAXSERVICE table (SERVICENAME, CLASSNAME) or the property mxe.service.NAME
	 * names; null when there is none.
	 */
	public synchronized Object lookup(String service) throws MXException, RemoteException {
		String name = service.toUpperCase();
		String className = lookupValue("SELECT CLASSNAME FROM MAXSERVICE WHERE SERVICENAME = ?", name);
		if (className == null)
			className = System.getProperty("mxe.service." + name);
		if (!services.containsKey(name) && className != null) {
			try {
				services.put(name, Class.forName(className).getConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new MXSystemException("system", "noservice", new Object[] { service }, e);
			}
		}
		return services.get(name);
	}

	public MaxVarServiceRemote getMaxVar() {
		return (MaxVarServiceRemote) services.get("MAXVARS");
	}

	public MaximoDD getMaximoDD() {
		return maximoDD;
	}

	public DBManager getDBManager() {
		return dbManager;
	}

	public static BulletinBoard getBulletinBoard() {
		return getMXServer().bulletinBoard;
	}

	public MXServerInfo getMXServerInfo() {
		return new MXServerInfo();
	}

	/** The stand-in serves one tenant. */
	public static boolean isMTEnabled() {
		return false;
	}

	public static int getTenantContext() {
		return 0;
	}

	/** The language of the texts the tables hold: property mxe.baseLang, else EN. */
	public String getBaseLang() {
		return System.getProperty("mxe.baseLang", "EN");
	}

	/** The text of a message (MAXMESSAGES), else group#key; one text serves every language. */
	public String getMessage(String group, String key, String langCode) throws MXException, RemoteException {
		String text = getMessageText(group, key);
		return text == null ? group + "#" + key : text;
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

	/** Class of the rows of an object: the class MAXOBJECT names; for a set class, its name without "Set" when that is a row class; else Mbo. */
	public Class<?> getMboClass(String objectName) throws MXException {
		Class<?> named = namedClass(objectName);
		if (named == null)
			return Mbo.class;
		if (!MboSet.class.isAssignableFrom(named))
			return named;
		try {
			Class<?> row = Class.forName(named.getName().replaceAll("Set$", ""));
			return Mbo.class.isAssignableFrom(row) ? row : Mbo.class;
		} catch (ClassNotFoundException e) {
			return Mbo.class;
		}
	}

	/**
	 * Class of the sets of an object: the class MAXOBJECT names when it is a set class, else the row
	 * class's name + "Set" when that class exists (else that of the class it extends), else MboSet.
	 */
	public Class<?> getMboSetClass(String objectName) throws MXException {
		Class<?> named = namedClass(objectName);
		if (named != null && MboSet.class.isAssignableFrom(named))
			return named;
		for (Class<?> rowClass = getMboClass(objectName); rowClass != null && rowClass != Mbo.class; rowClass = rowClass.getSuperclass())
			try {
				Class<?> setClass = Class.forName(rowClass.getName() + "Set");
				if (MboSet.class.isAssignableFrom(setClass))
					return setClass;
			} catch (ClassNotFoundException e) {
				// the class it extends may have one
			}
		return MboSet.class;
	}

	private Class<?> namedClass(String objectName) throws MXException {
		String[] row = dictionaryRow("SELECT CLASSNAME FROM MAXOBJECT WHERE OBJECTNAME = ?", objectName.toUpperCase());
		try {
			return row == null || row[0] == null ? null : Class.forName(row[0]);
		} catch (ClassNotFoundException e) {
			throw new MXSystemException("system", "noclass", e);
		}
	}

	/** Child object and where clause of a relationship, or null when it is not defined. */
	public String[] getRelationship(String parent, String name) throws MXException {
		return dictionaryRow("SELECT CHILD, WHERECLAUSE FROM MAXRELATIONSHIP WHERE PARENT = ? AND NAME = ?",
				parent.toUpperCase(), name.toUpperCase());
	}

	/** Title and length of an attribute from MAXATTRIBUTE, or null when it has no row. */
	public String[] getAttributeInfo(String objectName, String attribute) {
		return dictionaryRow("SELECT TITLE, LENGTH FROM MAXATTRIBUTE WHERE OBJECTNAME = ? AND ATTRIBUTENAME = ?",
				objectName.toUpperCase(), attribute.toUpperCase());
	}

	public String getMessageText(String group, String key) {
		String[] row = dictionaryRow("SELECT MSGTEXT FROM MAXMESSAGES WHERE MSGGROUP = ? AND MSGKEY = ?", group, key);
		return row == null ? null : row[0];
	}

	/** First column of the first row of a query, or null when there is none or the table is not there. */
	public String lookupValue(String sql, String... params) {
		String[] row = dictionaryRow(sql, params);
		return row == null ? null : row[0];
	}

	/** All rows of a query, empty when there are none or the table is not there. */
	public List<String[]> lookupRows(String sql, String... params) {
		List<String[]> rows = new ArrayList<String[]>();
		try (Connection c = getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setString(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					String[] row = new String[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++)
						row[i] = rs.getString(i + 1);
					rows.add(row);
				}
			}
		} catch (SQLException | MXException e) {
			rows.clear();
		}
		return rows;
	}

	private String[] dictionaryRow(String sql, String... params) {
		List<String[]> rows = lookupRows(sql, params);
		return rows.isEmpty() ? null : rows.get(0);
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
