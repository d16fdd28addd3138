// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The rows of the table named like the object that match the set's where clause, query by
 * example and, for a related set, the relationship's where clause. Rows are read on first use;
 * save writes added, changed and deleted rows back and notes each in the server's journal.
 */
public class MboSet implements MboSetRemote {

	private final String name;
	private final UserInfo userInfo;
	private final String relationWhere;
	private final List<Object> relationParams;
	private String where = "";
	private final Map<String, String> qbe = new LinkedHashMap<String, String>();
	private long flags;
	private final List<MXException> warnings = new ArrayList<MXException>();
	private List<Mbo> rows;
	private List<String> columns;

	public MboSet(String name, UserInfo userInfo) {
		this(name, userInfo, "", Collections.emptyList());
	}

	MboSet(String name, UserInfo userInfo, String relationWhere, List<Object> relationParams) {
		this.name = name.toUpperCase();
		this.userInfo = userInfo;
		this.relationWhere = relationWhere;
		this.relationParams = relationParams;
	}

	public String getName() {
		return name;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	private List<Mbo> rows() throws MXException {
		if (rows == null) {
			String condition = getCompleteWhere();
			if (!relationWhere.isEmpty())
				condition = "(" + relationWhere + ")" + (condition.isEmpty() ? "" : " AND " + condition);
			String sql = "SELECT * FROM " + name + (condition.isEmpty() ? "" : " WHERE " + condition);
			List<Mbo> read = new ArrayList<Mbo>();
			try (Connection c = MXServer.getMXServer().getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
				for (int i = 0; i < relationParams.size(); i++)
					ps.setObject(i + 1, relationParams.get(i));
				try (ResultSet rs = ps.executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					columns = new ArrayList<String>();
					for (int i = 1; i <= md.getColumnCount(); i++)
						columns.add(md.getColumnLabel(i).toUpperCase());
					while (rs.next()) {
						Mbo mbo = newMbo();
						for (int i = 1; i <= md.getColumnCount(); i++)
							mbo.values.put(columns.get(i - 1), rs.getObject(i));
						mbo.original.putAll(mbo.values);
						read.add(mbo);
					}
				}
			} catch (SQLException e) {
				throw new MXSystemException("system", "sql", e);
			}
			rows = read;
		}
		return rows;
	}

	private Mbo newMbo() throws MXException {
		try {
			return (Mbo) MXServer.getMXServer().getMboClass(name).getConstructor(MboSet.class).newInstance(this);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new MXSystemException("system", "noclass", e);
		}
	}

	/** Upper-case name of a column of the object's table; an error for any other name. */
	String checkAttribute(String attribute) throws MXException {
		rows();
		String column = attribute.toUpperCase();
		if (!columns.contains(column))
			throw new MXApplicationException("system", "noattribute", new Object[] { attribute, name });
		return column;
	}

	public int count() throws MXException {
		return rows().size();
	}

	public boolean isEmpty() throws MXException {
		return rows().isEmpty();
	}

	public MboRemote getMbo(int index) throws MXException {
		List<Mbo> list = rows();
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public MboRemote add() throws MXException {
		Mbo mbo = newMbo();
		mbo.added = true;
		rows().add(mbo);
		return mbo;
	}

	public void deleteAll() throws MXException {
		for (Mbo mbo : rows())
			mbo.deleted = true;
	}

	public void save() throws MXException, RemoteException {
		if (rows == null)
			return;
		List<String> written = new ArrayList<String>();
		try (Connection c = MXServer.getMXServer().getDBConnection()) {
			c.setAutoCommit(false);
			try {
				for (Iterator<Mbo> it = rows.iterator(); it.hasNext();) {
					Mbo mbo = it.next();
					if (mbo.deleted) {
						if (!mbo.added)
							written.add(write(c, mbo, "DELETE FROM " + name, new ArrayList<Object>(), true));
						it.remove();
						continue;
					}
					if (mbo.added || !mbo.changed.isEmpty()) {
						List<Object> params = new ArrayList<Object>();
						StringBuilder cols = new StringBuilder();
						for (String column : mbo.changed) {
							cols.append(cols.length() == 0 ? "" : ", ").append(column).append(mbo.added ? "" : " = ?");
							params.add(mbo.values.get(column));
						}
						if (mbo.added)
							written.add(write(c, mbo, "INSERT INTO " + name + " (" + cols + ") VALUES ("
									+ String.join(", ", Collections.nCopies(params.size(), "?")) + ")", params, false));
						else
							written.add(write(c, mbo, "UPDATE " + name + " SET " + cols, params, true));
					}
					for (MboSetRemote child : mbo.related.values())
						child.save();
				}
				c.commit();
			} catch (SQLException | MXException | RemoteException e) {
				c.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
		for (String line : written)
			MXServer.getMXServer().journal(line);
		for (Mbo mbo : rows) {
			mbo.added = false;
			mbo.changed.clear();
			mbo.original.putAll(mbo.values);
		}
	}

	/**
	 * Runs one write and tells what it wrote; rows already in the table are found by their primary
	 * key, or by all their values as read when the table has none.
	 */
	private String write(Connection c, Mbo mbo, String sql, List<Object> params, boolean existing) throws SQLException {
		StringBuilder condition = new StringBuilder();
		if (existing) {
			Map<String, Object> key = new LinkedHashMap<String, Object>();
			try (ResultSet rs = c.getMetaData().getPrimaryKeys(null, null, name)) {
				while (rs.next())
					key.put(rs.getString("COLUMN_NAME").toUpperCase(), mbo.original.get(rs.getString("COLUMN_NAME").toUpperCase()));
			}
			for (Map.Entry<String, Object> e : (key.isEmpty() ? mbo.original : key).entrySet()) {
				condition.append(condition.length() == 0 ? " WHERE " : " AND ").append(e.getKey())
						.append(e.getValue() == null ? " IS NULL" : " = ?");
				if (e.getValue() != null)
					params.add(e.getValue());
			}
		}
		try (PreparedStatement ps = c.prepareStatement(sql + condition, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.size(); i++)
				ps.setObject(i + 1, params.get(i));
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) { // values the database gave the new row
				if (mbo.added && keys.next())
					for (int i = 1; i <= keys.getMetaData().getColumnCount(); i++)
						mbo.values.put(keys.getMetaData().getColumnLabel(i).toUpperCase(), keys.getObject(i));
			}
		}
		String verb = sql.substring(0, sql.indexOf(' ')).toLowerCase();
		return verb + (verb.endsWith("e") ? "d " : "ed ") + name + " "
				+ (mbo.added ? mbo.values : verb.equals("delete") ? mbo.original : mbo.original + " -> " + changedValues(mbo));
	}

	private static Map<String, Object> changedValues(Mbo mbo) {
		Map<String, Object> changed = new LinkedHashMap<String, Object>();
		for (String column : mbo.changed)
			changed.put(column, mbo.values.get(column));
		return changed;
	}

	public void reset() {
		rows = null;
	}

	public void setWhere(String where) {
		this.where = where == null ? "" : where;
	}

	/** "=value" asks for that value, anything else for values that contain it. */
	public void setQbe(String attribute, String value) {
		if (value == null || value.isEmpty())
			qbe.remove(attribute.toUpperCase());
		else
			qbe.put(attribute.toUpperCase(), value);
	}

	public String getCompleteWhere() {
		StringBuilder complete = new StringBuilder(where.isEmpty() ? "" : "(" + where + ")");
		for (Map.Entry<String, String> e : qbe.entrySet()) {
			String value = e.getValue().replace("'", "''");
			complete.append(complete.length() == 0 ? "" : " AND ").append(e.getKey())
					.append(value.startsWith("=") ? " = '" + value.substring(1) + "'" : " LIKE '%" + value + "%'");
		}
		return complete.toString();
	}

	/** Flags are kept; the stand-in enforces no access rule with them. */
	public void setFlag(long flag, boolean value) {
		flags = value ? flags | flag : flags & ~flag;
	}

	public void addWarning(MXException warning) {
		warnings.add(warning);
	}

	public MXException[] getWarnings() {
		return warnings.toArray(new MXException[0]);
	}

	public boolean hasWarnings() {
		return !warnings.isEmpty();
	}
}
