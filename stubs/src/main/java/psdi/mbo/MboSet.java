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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The rows of the table named like the object that match the set's where clause, user where
 * clause, query by example and, for a related set, the relationship's where clause (:attr binds
 * take the owner row's values). Rows are read on first use; save writes added, changed and
 * deleted rows back and notes each in the server's journal. An object without a table is
 * non-persistent: its rows live in the set only and take any attribute.
 */
public class MboSet implements MboSetRemote, MboConstants {

	/** How many rows the sets have added and values set on rows: each new row (and each value) takes the next number. */
	static final java.util.concurrent.atomic.AtomicLong ADDED = new java.util.concurrent.atomic.AtomicLong();
	private final String name;
	private final UserInfo userInfo;
	private String relationName = "";
	private String relationWhere;
	private MboRemote owner;
	private String where = "";
	private String userWhere = "";
	private String appWhere = "";
	private boolean tableDomainLookup;
	private psdi.txn.MXTransaction transaction;
	private final Map<String, String> qbe = new LinkedHashMap<String, String>();
	private boolean qbeExact;
	private String orderBy = "";
	private String app;
	private String insertOrg;
	private String insertSite;
	private long flags;
	private final List<MXException> warnings = new ArrayList<MXException>();
	private List<Mbo> rows;
	private List<String> columns;
	final Map<String, Integer> types = new HashMap<String, Integer>();
	final Map<String, Integer> sizes = new HashMap<String, Integer>();
	private Boolean persistent;
	private int current;
	private boolean moved; // false until a move or an add since the rows were read: the first moveNext() then gives row 0
	private Object currentId;
	boolean saving; // while the set saves: a status change that it saves goes to its selected rows

	public MboSet(String name, UserInfo userInfo) {
		this.name = name.toUpperCase();
		this.userInfo = userInfo;
		this.relationWhere = "";
	}

	/** A set of the object's set class (its row class name + "Set" when there is one) with a relationship. */
	static MboSet create(String name, UserInfo userInfo, String relationName, String relationWhere, MboRemote owner)
			throws MXException {
		MboSet set;
		try {
			set = MXServer.getMXServer().getMboSetClass(name).asSubclass(MboSet.class)
					.getConstructor(String.class, UserInfo.class).newInstance(name, userInfo);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			throw new MXSystemException("system", "noclass", e);
		}
		set.relationName = relationName == null ? "" : relationName.toUpperCase();
		set.relationWhere = relationWhere == null ? "" : relationWhere;
		set.owner = owner;
		return set;
	}

	public String getName() {
		return name;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** Whether the object has a table; sets of objects without one keep their rows in memory. */
	boolean isPersistent() throws MXException {
		if (persistent == null) {
			try (Connection c = MXServer.getMXServer().getDBConnection();
					ResultSet rs = c.getMetaData().getTables(null, null, name, null)) {
				persistent = rs.next();
			} catch (SQLException e) {
				throw new MXSystemException("system", "sql", e);
			}
		}
		return persistent;
	}

	private List<Mbo> rows() throws MXException {
		if (rows == null) {
			List<Mbo> read = new ArrayList<Mbo>();
			if (!isPersistent()) {
				rows = read;
				return rows;
			}
			List<Object> params = new ArrayList<Object>();
			String condition = condition(params);
			String sql = "SELECT * FROM " + name + (condition.isEmpty() ? "" : " WHERE " + condition)
					+ (orderBy.isEmpty() ? "" : " ORDER BY " + orderBy);
			try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
				for (int i = 0; i < params.size(); i++)
					ps.setObject(i + 1, params.get(i));
				try (ResultSet rs = ps.executeQuery()) {
					ResultSetMetaData md = rs.getMetaData();
					columns = new ArrayList<String>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						String column = md.getColumnLabel(i).toUpperCase();
						columns.add(column);
						types.put(column, md.getColumnType(i));
						sizes.put(column, md.getPrecision(i));
					}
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
			current = 0;
			moved = currentId != null;
			if (currentId != null) {
				String column = getUniqueIDName();
				for (int i = 0; column != null && i < read.size(); i++)
					if (sameId(currentId, read.get(i).values.get(column)))
						current = i;
				currentId = null;
			}
		}
		return rows;
	}

	/** The relationship's and the set's conditions, with the owner's values as parameters. */
	private String condition(List<Object> params) throws MXException {
		String condition = SqlFormat.bind(ownWhere(), owner, userInfo, params);
		if (relationWhere.isEmpty())
			return condition;
		List<Object> relParams = new ArrayList<Object>();
		condition = "(" + SqlFormat.bind(relationWhere, owner, userInfo, relParams) + ")"
				+ (condition.isEmpty() ? "" : " AND " + condition);
		relParams.addAll(params);
		params.clear();
		params.addAll(relParams);
		return condition;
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
		if (columns != null && !columns.contains(column))
			throw new MXApplicationException("system", "noattribute", new Object[] { attribute, name });
		return column;
	}

	/**
	 * Column holding the rows' unique id: OBJECTUID, else a numeric OBJECTID, else the table's first
	 * numeric key column.
	 */
	String getUniqueIDName() throws MXException {
		rows();
		if (columns == null)
			return null;
		if (columns.contains(name + "UID"))
			return name + "UID";
		if (columns.contains(name + "ID") && isNumeric(name + "ID"))
			return name + "ID";
		for (String column : primaryKey())
			if (isNumeric(column))
				return column;
		return null;
	}

	private boolean isNumeric(String column) {
		Integer type = types.get(column);
		return type != null && (type == java.sql.Types.INTEGER || type == java.sql.Types.BIGINT || type == java.sql.Types.SMALLINT
				|| type == java.sql.Types.DECIMAL || type == java.sql.Types.NUMERIC);
	}

	private List<String> required;

	/** Attributes the data dictionary requires (MAXATTRIBUTE rows with REQUIRED = 1). */
	List<String> requiredAttributes() {
		if (required == null) {
			required = new ArrayList<String>();
			for (String[] row : MXServer.getMXServer().lookupRows(
					"SELECT ATTRIBUTENAME FROM MAXATTRIBUTE WHERE OBJECTNAME = ? AND REQUIRED = 1", name))
				required.add(row[0].toUpperCase());
		}
		return required;
	}

	/** The table's primary key columns, in key order. */
	List<String> primaryKey() throws MXException {
		Map<Integer, String> key = new java.util.TreeMap<Integer, String>();
		try (Connection c = MXServer.getMXServer().getDBConnection();
				ResultSet rs = c.getMetaData().getPrimaryKeys(null, null, name)) {
			while (rs.next())
				key.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME").toUpperCase());
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
		return new ArrayList<String>(key.values());
	}

	/**
	 * A new unique id for an added row: one above the highest in the table and in the set, and not
	 * below the next value of the column's identity counter (H2's IDENTITY_BASE), which rows
	 * inserted with their id do not move.
	 */
	long nextUniqueId(String column) throws MXException {
		long max = 0;
		try (Connection c = connection();
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT MAX(" + column + ") FROM " + name)) {
			if (rs.next())
				max = rs.getLong(1);
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
		for (String[] base : MXServer.getMXServer().lookupRows("SELECT IDENTITY_BASE FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_NAME = ? AND COLUMN_NAME = ? AND IDENTITY_BASE IS NOT NULL", name, column))
			max = Math.max(max, Long.parseLong(base[0]) - 1);
		for (Mbo mbo : rows())
			if (mbo.values.get(column) instanceof Number)
				max = Math.max(max, ((Number) mbo.values.get(column)).longValue());
		return max + 1;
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

	public MboRemote add() throws MXException, RemoteException {
		return add(NONE);
	}

	/**
	 * A new row, before the others (addAtEnd puts it after them); it becomes the current row. In a
	 * related set, the row takes the owner's values that the relationship's "column = :attr" terms
	 * name, and the set's insert organization and site. A set flagged read-only takes no new row.
	 */
	public MboRemote add(long accessModifier) throws MXException, RemoteException {
		Mbo mbo = newRow();
		rows().add(0, mbo);
		current = 0;
		moved = true;
		mbo.add();
		return mbo;
	}

	public MboRemote addAtEnd() throws MXException, RemoteException {
		return addAtEnd(NONE);
	}

	public MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException {
		Mbo mbo = newRow();
		rows().add(mbo);
		current = rows.size() - 1;
		moved = true;
		mbo.add();
		return mbo;
	}

	/** How many rows the sets have added and values set so far (a row added later has a greater number). */
	public static long rowsAdded() {
		return ADDED.get();
	}

	/**
	 * Takes back what was done on the set's rows after the first number up to the second (rowsAdded
	 * when a cancelled dialog opened and when its Cancel began), on the sets it shares and on the
	 * sets of their relationships read so far: a row added then and not saved leaves the set (unless
	 * the page holds the set), values set, delete and select marks are undone. A set not read holds
	 * nothing to take back.
	 */
	public void takeBack(long after, long upTo, boolean pageHolds, java.util.Set<MboSetRemote> done) {
		if (!done.add(this))
			return;
		for (MboSet set : shared.values())
			set.takeBack(after, upTo, false, done);
		if (rows == null)
			return;
		for (Mbo mbo : new ArrayList<Mbo>(rows))
			if (mbo.added && mbo.addNumber > after && mbo.addNumber <= upTo) {
				if (!pageHolds)
					rows.remove(mbo);
			} else {
				mbo.undoValuesSet(after, upTo);
				for (MboSetRemote child : mbo.related.values())
					((MboSet) child).takeBack(after, upTo, false, done);
			}
		current = Math.min(current, rows.size() - 1);
	}

	private Mbo newRow() throws MXException {
		// The read-only flag refuses every new row here, whatever access modifier add was given;
		// the platform's add lets a NOACCESSCHECK modifier bypass that check.
		if (isFlagSet(READONLY))
			throw new psdi.util.MXAccessException("access", "readonlyset", new Object[] { name });
		Mbo mbo = newMbo();
		mbo.added = true;
		mbo.addNumber = ADDED.incrementAndGet();
		rows();
		takeOwnerKeys(mbo);
		if (insertOrg != null && (columns == null || columns.contains("ORGID")))
			mbo.put("ORGID", insertOrg);
		if (insertSite != null && (columns == null || columns.contains("SITEID")))
			mbo.put("SITEID", insertSite);
		autoKeys(mbo);
		return mbo;
	}

	/**
	 * A column of the table named like an AUTOKEY row (AUTOKEYNAME, PREFIX, SEED) that the row does
	 * not hold yet takes PREFIX + SEED, and the seed goes up by one.
	 */
	private void autoKeys(Mbo mbo) throws MXException {
		for (String[] key : MXServer.getMXServer().lookupRows("SELECT AUTOKEYNAME, PREFIX, SEED FROM AUTOKEY")) {
			String column = key[0].toUpperCase();
			if (columns == null || !columns.contains(column) || mbo.values.get(column) != null)
				continue;
			try (Connection c = MXServer.getMXServer().getDBConnection();
					PreparedStatement ps = c.prepareStatement("UPDATE AUTOKEY SET SEED = SEED + 1 WHERE AUTOKEYNAME = ?")) {
				ps.setString(1, key[0]);
				ps.executeUpdate();
			} catch (SQLException e) {
				throw new MXSystemException("system", "sql", e);
			}
			mbo.put(column, (key[1] == null ? "" : key[1]) + key[2]);
		}
	}

	/**
	 * A new row of a related set takes the owner's values that the relationship's "column = :attr"
	 * terms name, and the values its "column = 'text'" terms name.
	 */
	private void takeOwnerKeys(Mbo mbo) throws MXException {
		takeOwnerKeys(mbo, false);
	}

	/** Also over values the row holds already, when forced (a row copied into the set). */
	void takeOwnerKeys(Mbo mbo, boolean force) throws MXException {
		if (owner == null)
			return;
		for (Map.Entry<String, String> term : bindTerms(relationWhere).entrySet()) {
			String column = term.getKey().toUpperCase();
			Object value = ownerValue(term.getValue());
			if ((columns == null || columns.contains(column)) && value != null && (force || mbo.values.get(column) == null))
				mbo.put(column, value);
		}
		java.util.regex.Matcher text = java.util.regex.Pattern.compile("(?i)\\b(\\w+)\\s*=\\s*'([^']*)'").matcher(relationWhere);
		while (text.find())
			if ((columns == null || columns.contains(text.group(1).toUpperCase())) && mbo.values.get(text.group(1).toUpperCase()) == null)
				mbo.put(text.group(1).toUpperCase(), text.group(2));
	}

	/** The "column = :attr" terms of a where clause: each column with the attribute bound to it. */
	public static Map<String, String> bindTerms(String where) {
		Map<String, String> terms = new LinkedHashMap<String, String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)\\b(\\w+)\\s*=\\s*:(\\w+)").matcher(where);
		while (m.find())
			terms.put(m.group(1), m.group(2));
		return terms;
	}

	private Object ownerValue(String attribute) {
		return owner instanceof Mbo ? ((Mbo) owner).values.get(attribute.toUpperCase()) : null;
	}

	public void deleteAll() throws MXException, RemoteException {
		deleteAll(NONE);
	}

	public void deleteAll(long accessModifier) throws MXException, RemoteException {
		for (Mbo mbo : rows())
			mbo.delete(accessModifier);
	}

	public void undeleteAll() throws MXException {
		for (Mbo mbo : rows())
			mbo.deleted = false;
	}

	public void deleteAndRemove() throws MXException, RemoteException {
		MboRemote mbo = currentRow();
		deleteAndRemove(mbo, NONE);
	}

	public void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException {
		deleteAndRemove(mbo, NONE);
	}

	/** The row leaves the set: an added row is dropped; a saved row's delete is not written (reading the set again shows it). */
	public void deleteAndRemove(MboRemote mbo, long accessModifier) throws MXException, RemoteException {
		remove(mbo);
	}

	public void remove(MboRemote mbo) throws MXException {
		rows().remove(mbo);
		if (current >= rows.size())
			current = rows.size() - 1;
	}

	public MboRemote getMboForUniqueId(long id) throws MXException {
		boolean fresh = rows == null; // a set read for the row: the row found is its current one
		String column = getUniqueIDName();
		if (column == null)
			return null;
		for (Mbo mbo : rows())
			if (mbo.values.get(column) instanceof Number && ((Number) mbo.values.get(column)).longValue() == id) {
				if (fresh)
					current = rows.indexOf(mbo);
				return mbo;
			}
		try (Connection c = connection();
				PreparedStatement ps = c.prepareStatement("SELECT * FROM " + name + " WHERE " + column + " = ?")) {
			ps.setLong(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				Mbo mbo = newMbo();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					mbo.values.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getObject(i));
				mbo.original.putAll(mbo.values);
				rows.add(mbo);
				return mbo;
			}
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	public void copy(MboSetRemote target) throws MXException, RemoteException {
		for (Mbo mbo : rows())
			if (!mbo.deleted)
				mbo.copy(target);
	}

	public void save() throws MXException, RemoteException {
		save(NONE);
	}

	public void save(long accessModifier) throws MXException, RemoteException {
		boolean wasSaving = saving;
		saving = true;
		Unit unit = Unit.begin();
		boolean saved = false;
		try {
			saveRows(unit);
			saved = true;
		} finally {
			saving = wasSaving;
			unit.end(saved);
		}
	}

	/**
	 * The database transaction that a save and the saves it makes (the sets of its rows'
	 * relationships, the owners a status change saves) share on a thread: it commits when the
	 * outermost save is over and rolls back when a save in it was refused, and then the rows it
	 * saved are to be saved again. What it wrote goes to the journal at the commit. A status
	 * history written at once (held) waits for the next save, or for the end of the event.
	 */
	private static final class Unit {
		private static final ThreadLocal<Unit> CURRENT = new ThreadLocal<Unit>();
		final Connection c;
		final List<String> written = new ArrayList<String>();
		final List<Runnable> undo = new ArrayList<Runnable>();
		int depth;
		boolean refused;
		boolean held;

		private Unit(Connection c) {
			this.c = c;
		}

		static Unit begin() throws MXException {
			Unit unit = CURRENT.get();
			if (unit == null) {
				unit = new Unit(MXServer.getMXServer().getDBConnection());
				try {
					unit.c.setAutoCommit(false);
				} catch (SQLException e) {
					throw new MXSystemException("system", "sql", e);
				}
				CURRENT.set(unit);
			}
			unit.depth++;
			return unit;
		}

		void end(boolean saved) throws MXException {
			refused |= !saved;
			if (--depth > (held ? 1 : 0))
				return;
			CURRENT.remove();
			try (Connection connection = c) {
				if (refused) {
					connection.rollback();
					for (int i = undo.size() - 1; i >= 0; i--)
						undo.get(i).run();
				} else {
					connection.commit();
					for (String line : written)
						MXServer.getMXServer().journal(line);
				}
			} catch (SQLException e) {
				throw new MXSystemException("system", "sql", e);
			}
		}
	}

	/** A connection to read with: the thread's transaction's (what it wrote is read too; it stays open), else a new one. */
	private static Connection connection() throws MXException {
		Unit unit = Unit.CURRENT.get();
		if (unit == null)
			return MXServer.getMXServer().getDBConnection();
		return (Connection) java.lang.reflect.Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					if (method.getName().equals("close"))
						return null;
					try {
						return method.invoke(unit.c, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	/** Saves a status history at once, in a transaction held open until the next save (its owner's) is over. */
	static void saveHeld(MboSet set) throws MXException, RemoteException {
		Unit unit = Unit.begin();
		try {
			set.save();
		} catch (MXException | RemoteException | RuntimeException e) {
			unit.end(false);
			throw e;
		}
		if (unit.held)
			unit.depth--;
		unit.held = true;
	}

	/** The event is over: a transaction held open for the next save commits. */
	public static void endHeld() throws MXException {
		Unit unit = Unit.CURRENT.get();
		if (unit != null && unit.held)
			unit.end(true);
	}

	/** Writes the rows and the sets that they hold; should the transaction be refused, the rows are as before. */
	private void saveRows(Unit unit) throws MXException, RemoteException {
		for (MboSet set : shared.values())
			set.save();
		if (rows == null)
			return;
		List<Mbo> read = new ArrayList<Mbo>(rows);
		for (Mbo mbo : read) {
			boolean added = mbo.added;
			List<String> changed = new ArrayList<String>(mbo.changed);
			Map<Long, Object[]> before = new HashMap<Long, Object[]>(mbo.before);
			Map<String, Object> original = new LinkedHashMap<String, Object>(mbo.original);
			unit.undo.add(() -> {
				mbo.added = added;
				mbo.changed.addAll(changed);
				mbo.before.putAll(before);
				mbo.original.clear();
				mbo.original.putAll(original);
			});
		}
		unit.undo.add(() -> rows = read);
		if (!isPersistent()) { // rows in memory: their object classes carry out what saving them means
			for (Mbo mbo : new ArrayList<Mbo>(rows))
				if (mbo.toBeSaved())
					mbo.save();
			for (Mbo mbo : rows) {
				for (MboSetRemote child : mbo.related.values())
					child.save();
				mbo.added = false;
				mbo.changed.clear();
				mbo.before.clear();
				mbo.setModified(false); // saved: not modified until changed again
			}
			rows.removeIf(mbo -> mbo.deleted); // rows deleted are gone once saved, as from a table
			return;
		}
		for (Mbo mbo : new ArrayList<Mbo>(rows)) // rows in memory and status changes act on this set's rows before it writes them
			for (MboSetRemote child : new ArrayList<MboSetRemote>(mbo.related.values()))
				if (!((MboSet) child).isPersistent() || ((MboSet) child).changesStatus())
					child.save();
		List<String> written = unit.written;
		Connection c = unit.c;
		try {
			for (Mbo mbo : new ArrayList<Mbo>(rows))
				if (mbo.toBeSaved() && !isShownOnly(mbo)) {
					if (mbo.added) {
						if (owner instanceof Mbo && ((Mbo) owner).added) // a new owner's id, read for its new rows
							owner.getUniqueIDValue();
						takeOwnerKeys(mbo);
						for (String key : new String[] { "SITEID", "ORGID" }) // a row added to a record's table is of the record's site
							if (owner instanceof Mbo && columns != null && columns.contains(key) && mbo.values.get(key) == null && ownerValue(key) != null)
								mbo.put(key, ownerValue(key));
						mbo.getUniqueIDValue(); // every new row takes its id as one whose id was asked for
					}
					if (!mbo.deleted) // a required field left empty refuses the save
						mbo.validate();
					mbo.save();
				}
			for (Iterator<Mbo> it = rows.iterator(); it.hasNext();) {
				Mbo mbo = it.next();
				if (mbo.deleted) {
					for (MboSetRemote child : mbo.related.values())
						child.save(); // rows deleted with their parent go first
					if (!mbo.added)
						written.add(write(c, mbo, "DELETE FROM " + name, new ArrayList<Object>(), true));
					it.remove();
					continue;
				}
				if (isShownOnly(mbo))
					continue;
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
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
		for (Mbo mbo : rows) {
			mbo.added = false;
			mbo.changed.clear();
			mbo.before.clear();
			mbo.setModified(false);
			mbo.original.putAll(mbo.values);
		}
		current = Math.min(current, rows.size() - 1);
	}

	/** Whether the set holds a new status-change row not being applied, which gives its owner's rows their status when saved. */
	private boolean changesStatus() {
		if (rows != null)
			for (Mbo mbo : rows)
				if (mbo instanceof StatusChangeMbo && mbo.toBeAdded() && !((StatusChangeMbo) mbo).applying)
					return true;
		return false;
	}

	/** A new row of a set flagged 8 (a dialog's form) holds values for show only, and is not written. */
	private boolean isShownOnly(Mbo mbo) {
		return mbo.added && isFlagSet(8L);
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

	/** Drops what was not saved: the rows are read again on next use. */
	/**
	 * Drops the rows read; the current row is remembered by its unique id, so that it stays the
	 * current row when the rows are read again (in whatever order).
	 */
	private void forgetRows() {
		currentId = null;
		if (rows != null && current >= 0 && current < rows.size()) {
			Mbo mbo = rows.get(current);
			try {
				String column = getUniqueIDName();
				currentId = column == null ? null : mbo.values.get(column);
			} catch (MXException e) {
				currentId = null;
			}
		}
		rows = null;
	}

	private static boolean sameId(Object a, Object b) {
		return a instanceof Number && b instanceof Number ? ((Number) a).longValue() == ((Number) b).longValue() : a.equals(b);
	}

	public void rollback() throws MXException {
		forgetRows();
	}

	public void setMXTransaction(psdi.txn.MXTransaction transaction) {
		this.transaction = transaction;
	}

	public psdi.txn.MXTransaction getMXTransaction() {
		if (transaction == null)
			transaction = new psdi.txn.MXTransaction();
		return transaction;
	}

	public boolean toBeSaved() {
		if (rows == null)
			return false;
		for (Mbo mbo : rows)
			if (mbo.toBeSaved())
				return true;
		return false;
	}

	/** The related sets of the rows read that have a table and hold nothing to save, nor below them, are read again when next asked for. */
	public void resetRelated() {
		if (rows != null)
			for (Mbo mbo : rows)
				for (MboSetRemote child : mbo.related.values())
					((MboSet) child).forgetUnchanged();
	}

	/** A set with a table that holds nothing to save, nor below its rows, is read again when next asked for (nothing stays picked). */
	public void forgetUnchanged() {
		if (Boolean.TRUE.equals(persistent) && !holdsChanges())
			forgetRows();
	}

	/** Whether the set, or a set read below its rows, holds something to save. */
	public boolean holdsChanges() {
		if (toBeSaved())
			return true;
		if (rows != null)
			for (Mbo mbo : rows)
				for (MboSetRemote child : mbo.related.values())
					if (((MboSet) child).holdsChanges())
						return true;
		return false;
	}

	public void reset() throws MXException {
		forgetRows();
	}

	public void clear() throws MXException {
		forgetRows();
	}

	public void close() throws MXException {
		forgetRows();
	}

	public void cleanup() throws MXException {
		forgetRows();
	}

	// the current row

	public MboRemote getMbo() {
		return rows == null ? firstRow() : current >= 0 && current < rows.size() ? rows.get(current) : null;
	}

	private MboRemote firstRow() {
		try {
			return getMbo(0);
		} catch (MXException e) {
			return null;
		}
	}

	/** -1 when the set holds no rows (read first, when not read yet). */
	public int getCurrentPosition() {
		try {
			if (rows != null)
				return rows.isEmpty() ? -1 : current;
			Object id = currentId;
			boolean empty = rows().isEmpty();
			int position = current;
			rows = null; // read again on first use, after whatever conditions are set meanwhile
			currentId = id;
			return empty ? -1 : position;
		} catch (MXException e) {
			return -1;
		}
	}

	public MboRemote moveTo(int index) throws MXException {
		List<Mbo> list = rows();
		current = Math.max(-1, Math.min(index, list.size()));
		moved = true;
		return getMbo();
	}

	public MboRemote moveFirst() throws MXException {
		return moveTo(0);
	}

	public MboRemote moveNext() throws MXException {
		return moveTo(moved ? current + 1 : 0);
	}

	public MboRemote movePrev() throws MXException {
		return moveTo(current - 1);
	}

	public MboRemote moveLast() throws MXException {
		return moveTo(rows().size() - 1);
	}

	private MboRemote currentRow() throws MXException {
		MboRemote mbo = getMbo();
		if (mbo == null)
			throw new MXApplicationException("system", "nocurrentmbo", new Object[] { name });
		return mbo;
	}

	public String getString(String attribute) throws MXException, RemoteException {
		MboRemote mbo = getMbo();
		return mbo == null ? "" : mbo.getString(attribute);
	}

	public void setValue(String attribute, String value) throws MXException, RemoteException {
		currentRow().setValue(attribute, value);
	}

	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException {
		currentRow().setValue(attribute, value, accessModifier);
	}

	public void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException {
		currentRow().setValue(attribute, value, accessModifier);
	}

	public void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException {
		currentRow().setValue(attribute, value, accessModifier);
	}

	public void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException {
		currentRow().setValue(attribute, value, accessModifier);
	}

	public void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException {
		currentRow().setValue(attribute, value, accessModifier);
	}

	public void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException {
		currentRow().setValue(attribute, value, accessModifier);
	}

	// selection

	public Vector<MboRemote> getSelection() throws MXException {
		Vector<MboRemote> selection = new Vector<MboRemote>();
		for (Mbo mbo : rows())
			if (mbo.isSelected())
				selection.add(mbo);
		return selection;
	}

	public void selectAll() throws MXException {
		for (Mbo mbo : rows())
			mbo.select();
	}

	public void unselectAll() throws MXException {
		for (Mbo mbo : rows())
			mbo.unselect();
	}

	public void select(int index) throws MXException, RemoteException {
		select(index, 1);
	}

	public void select(int index, int count) throws MXException {
		for (int i = index; i < index + count && i < rows().size(); i++)
			rows.get(i).select();
	}

	public void select(Vector<Integer> indexes) throws MXException, RemoteException {
		for (Integer index : indexes)
			if (getMbo(index) != null)
				getMbo(index).select();
	}

	// query

	public void setWhere(String where) throws MXException {
		this.where = where == null ? "" : where;
	}

	public String getWhere() {
		return where;
	}

	public void setUserWhere(String where) throws MXException {
		this.userWhere = where == null ? "" : where;
	}

	public String getUserWhere() {
		return userWhere;
	}

	public void setQbe(String attribute, String value) throws MXException {
		if (value == null || value.isEmpty())
			qbe.remove(attribute.toUpperCase());
		else
			qbe.put(attribute.toUpperCase(), value);
	}

	public void setQbeExactMatch(boolean exact) throws MXException {
		qbeExact = exact;
	}

	public void setQbeExactMatch(String exact) throws MXException {
		qbeExact = "true".equalsIgnoreCase(exact) || "Y".equalsIgnoreCase(exact) || "1".equals(exact);
	}

	public void resetQbe() throws MXException {
		qbe.clear();
	}

	/**
	 * Each query-by-example value is a list of terms joined by OR (comma-separated): "=x" equal,
	 * "!=x" not equal, ">x", ">=x", "<x", "<=x" compared, anything else contained (or equal, when
	 * exact). An attribute "REL.ATTR" (or "REL1.REL2.ATTR") is read through the object's
	 * relationships, as an EXISTS subquery.
	 */
	public String getQbeWhere() throws MXException {
		StringBuilder complete = new StringBuilder();
		for (Map.Entry<String, String> e : qbe.entrySet())
			complete.append(complete.length() == 0 ? "" : " AND ").append(qbeCondition(null, e.getKey(), e.getValue()));
		return complete.toString();
	}

	/** The condition on the attribute of the object (this set's when null, its column then unqualified). */
	private String qbeCondition(String object, String attribute, String value) throws MXException {
		int dot = attribute.indexOf('.');
		if (dot > 0) {
			String parent = object == null ? name : object;
			String[] rel = MXServer.getMXServer().getRelationship(parent, attribute.substring(0, dot));
			if (rel == null)
				throw new MXApplicationException("system", "norelationship", new Object[] { attribute.substring(0, dot), parent });
			String join = rel[1] == null ? "" : rel[1].replaceAll("(?<![:\\w]):(\\w+)", parent + ".$1");
			return "EXISTS (SELECT 1 FROM " + rel[0] + " WHERE " + (join.isEmpty() ? "" : "(" + join + ") AND ")
					+ qbeCondition(rel[0].toUpperCase(), attribute.substring(dot + 1), value) + ")";
		}
		String column = object == null ? attribute : object + "." + attribute;
		boolean yesNo = isBooleanColumn(object == null ? name : object, attribute);
		StringBuilder or = new StringBuilder();
		String[] terms = value.split(",");
		for (String term : terms) {
			String t = term.trim();
			String op = t.startsWith("!=") ? "<>" : t.startsWith(">=") ? ">=" : t.startsWith("<=") ? "<=" : t.startsWith("=") ? "="
					: t.startsWith(">") ? ">" : t.startsWith("<") ? "<" : null;
			String v = (op == null ? t : t.substring(op.equals("<>") ? 2 : op.length())).replace("'", "''");
			if (yesNo && (op == null || op.equals("=") || op.equals("<>"))) { // a yes/no column: Y/N, 1/0, true/false
				or.append(or.length() == 0 ? "" : " OR ").append(column).append(op == null ? " = " : " " + op + " ")
						.append(psdi.util.MXFormat.stringToBoolean(v.trim()) ? "TRUE" : "FALSE");
				continue;
			}
			or.append(or.length() == 0 ? "" : " OR ").append(column)
					.append(op != null ? " " + op + " '" + v + "'" : qbeExact ? " = '" + v + "'" : " LIKE '%" + v + "%'");
		}
		return terms.length > 1 ? "(" + or + ")" : or.toString();
	}

	/** Whether the database declares the table's column BOOLEAN or BIT. */
	private boolean isBooleanColumn(String table, String column) throws MXException {
		Integer type = table.equals(name) ? types.get(column.toUpperCase()) : null;
		if (type == null)
			try (Connection c = MXServer.getMXServer().getDBConnection();
					ResultSet rs = c.getMetaData().getColumns(null, null, table.toUpperCase(), column.toUpperCase())) {
				type = rs.next() ? rs.getInt("DATA_TYPE") : null;
			} catch (SQLException e) {
				throw new MXSystemException("system", "sql", e);
			}
		return type != null && (type == java.sql.Types.BOOLEAN || type == java.sql.Types.BIT);
	}

	public String getUserAndQbeWhere() throws MXException {
		return and(userWhere, getQbeWhere());
	}

	/**
	 * The relationship's where clause (the owner's values written in), the where clauses of the
	 * set, the application and the user, and the query by example, as one SQL condition.
	 */
	public String getCompleteWhere() throws MXException, RemoteException {
		String own = ownWhere();
		if (relationWhere.isEmpty())
			return own;
		String relation = "(" + SqlFormat.literal(relationWhere, owner, userInfo) + ")";
		return own.isEmpty() ? relation : relation + " AND " + own;
	}

	private String ownWhere() throws MXException {
		return and(and(and(where, appWhere), userWhere), getQbeWhere());
	}

	public void setAppWhere(String where) throws MXException {
		appWhere = where == null ? "" : where;
	}

	public String getAppWhere() {
		return appWhere;
	}

	public psdi.security.ProfileRemote getProfile() throws MXException {
		return new psdi.security.Profile(userInfo);
	}

	public String getESigTransactionId() {
		return null;
	}

	public void setLastESigTransId(String id) {
	}

	public void setTableDomainLookup(boolean lookup) {
		tableDomainLookup = lookup;
	}

	public MboRemote getZombie() throws RemoteException {
		try {
			rows();
			return newMbo();
		} catch (MXException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	private final Map<String, MboSet> shared = new LinkedHashMap<String, MboSet>();

	/**
	 * A set of the object (its set class) with that where clause, for the same user; the same one
	 * while asked for again, and saved with this set.
	 */
	public MboSetRemote getSharedMboSet(String objectName, String where) throws MXException {
		String key = objectName.toUpperCase() + "|" + where;
		MboSet set = shared.get(key);
		if (set == null) {
			set = create(objectName, userInfo, "", "", null);
			set.setWhere(where);
			shared.put(key, set);
		}
		return set;
	}

	private static String and(String a, String b) {
		if (a.isEmpty())
			return b;
		if (b.isEmpty())
			return a.startsWith("(") && a.endsWith(")") ? a : "(" + a + ")";
		return (a.startsWith("(") && a.endsWith(")") ? a : "(" + a + ")") + " AND " + b;
	}

	public String getSelectionWhere() throws MXException, RemoteException {
		String column = getUniqueIDName();
		StringBuilder ids = new StringBuilder();
		for (MboRemote mbo : getSelection())
			ids.append(ids.length() == 0 ? "" : ",").append(((Mbo) mbo).getString(column));
		return ids.length() == 0 ? "1=0" : column + " in (" + ids + ")";
	}

	public void setOrderBy(String orderBy) throws MXException {
		this.orderBy = orderBy == null ? "" : orderBy;
	}

	public void setSetOrderByForUI(String orderBy) throws MXException {
		setOrderBy(orderBy);
	}

	public String getOrderBy() {
		return orderBy;
	}

	// context

	public MboRemote getOwner() {
		return owner;
	}

	public void setOwner(MboRemote owner) throws MXException {
		this.owner = owner;
	}

	public String getRelationName() throws MXException {
		return relationName;
	}

	public String getRelationship() throws MXException {
		return relationWhere;
	}

	public void setRelationship(String where) throws MXException {
		relationWhere = where == null ? "" : where;
	}

	public boolean isBasedOn(String objectName) {
		return name.equalsIgnoreCase(objectName);
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setInsertOrg(String orgid) throws MXException {
		insertOrg = orgid;
	}

	public void setInsertSite(String siteid) throws MXException {
		insertSite = siteid;
	}

	/**
	 * Nothing is checked in this stub, unlike the platform, whose set throws an access error for a
	 * method the user's rights do not grant.
	 */
	public void checkMethodAccess(String method) throws MXException {
		// every method may be called
	}

	public MboSetInfo getMboSetInfo() {
		return new MboSetInfo(this);
	}

	List<String> columns() throws MXException {
		rows();
		return columns;
	}

	/** Flags are kept; the stand-in acts on 7 (read-only: the rows take no value, the set no new row) and 8: values set on the rows (or through them, "REL.ATTR") while it is set are shown, not saved. */
	public void setFlag(long flag, boolean value) {
		flags = value ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag) {
		return (flags & flag) == flag;
	}

	public String getMessage(MXException error) {
		return error.getMessage();
	}

	/** A warning for the user: the web client of the set's user shows it after the event. */
	public void addWarning(MXException warning) {
		warnings.add(warning);
		WARNED.add(this);
	}

	/** Sets given warnings that their user's web client has not yet taken (held weakly). */
	private static final java.util.Set<MboSet> WARNED = Collections.synchronizedSet(
			Collections.newSetFromMap(new java.util.WeakHashMap<MboSet, Boolean>()));

	/** The warnings of the sets of that user given since last asked (the web client shows them after the event). */
	public static List<MXException> takeWarnings(UserInfo user) {
		List<MXException> taken = new ArrayList<MXException>();
		synchronized (WARNED) {
			for (Iterator<MboSet> i = WARNED.iterator(); i.hasNext();) {
				MboSet set = i.next();
				if (set.userInfo == user) {
					taken.addAll(set.warnings);
					set.warnings.clear();
					i.remove();
				}
			}
		}
		return taken;
	}

	/** Whether the set has read its rows (a query given before then is read with them). */
	public boolean hasRead() {
		return rows != null;
	}

	/** The warnings given since last asked, taken off the set. */
	public MXException[] getWarnings() {
		MXException[] given = warnings.toArray(new MXException[0]);
		warnings.clear();
		return given;
	}

	public boolean hasWarnings() {
		return !warnings.isEmpty();
	}
}
