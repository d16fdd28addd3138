// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * One row of a set: the column values read from its table, the values set since, and the state
 * (added, deleted, selected, flags) that the set's save writes back. Values set are converted to
 * the column's type; a field or row flagged read-only takes no value unless NOACCESSCHECK is given.
 */
public class Mbo implements MboRemote, MboConstants {

	private final MboSet set;
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	final Map<String, Object> original = new LinkedHashMap<String, Object>();
	final Set<String> changed = new LinkedHashSet<String>();
	/** Each value set, delete and select mark since the last save, by the number it took (MboSet.rowsAdded): column, value, changed and modified before it. */
	final java.util.TreeMap<Long, Object[]> before = new java.util.TreeMap<Long, Object[]>();
	final Map<String, MboSetRemote> related = new HashMap<String, MboSetRemote>();
	private final Map<String, Long> fieldFlags = new HashMap<String, Long>();
	private final Set<String> notRequired = new java.util.HashSet<String>();
	boolean added;
	/** The number the row took when its set added it (MboSet.rowsAdded), 0 for a row read. */
	long addNumber;
	boolean deleted;
	private boolean selected;
	private boolean modified;
	private long flags;

	public Mbo(MboSet ms) {
		set = ms;
	}

	/** Called once on a row new to its set; object classes fill their defaults here. */
	public void add() throws MXException, RemoteException {
	}

	/**
	 * Called by the set's save, before it writes anything, for each row it is about to write
	 * (added, changed or deleted); object classes update related rows here.
	 */
	public void save() throws MXException, RemoteException {
	}

	public String getName() {
		return set.getName();
	}

	public UserInfo getUserInfo() {
		return set.getUserInfo();
	}

	public String getUserName() {
		return getUserInfo().getUserName();
	}

	public MboSetRemote getThisMboSet() {
		return set;
	}

	public MboRemote getOwner() {
		return set.getOwner();
	}

	public boolean isBasedOn(String objectName) {
		return getName().equalsIgnoreCase(objectName);
	}

	// values

	/** The attribute's value; "REL.ATTR" reads the attribute of the first row of the relationship's set. */
	private Object value(String attribute) throws MXException, RemoteException {
		int dot = attribute.indexOf('.');
		if (dot < 0) {
			String column = attribute.toUpperCase();
			if (added && values.get(column) == null && column.equals(set.getUniqueIDName()))
				put(column, set.nextUniqueId(column)); // a new row has its id once it is read, as getUniqueIDValue gives it
			return values.get(column);
		}
		MboRemote row = getMboSet(attribute.substring(0, dot)).getMbo(0);
		return row == null ? null : row instanceof Mbo ? ((Mbo) row).value(attribute.substring(dot + 1))
				: row.getString(attribute.substring(dot + 1));
	}

	public String getString(String attribute) throws MXException, RemoteException {
		return MXFormat.toDisplay(value(attribute));
	}

	public int getInt(String attribute) throws MXException, RemoteException {
		return (int) getLong(attribute);
	}

	public long getLong(String attribute) throws MXException, RemoteException {
		Object value = value(attribute);
		if (value instanceof Number)
			return ((Number) value).longValue();
		return (long) getDouble(attribute);
	}

	public double getDouble(String attribute) throws MXException, RemoteException {
		Object value = value(attribute);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return value == null || value.toString().trim().isEmpty() ? 0 : MXFormat.stringToDouble(value.toString());
	}

	public float getFloat(String attribute) throws MXException, RemoteException {
		return (float) getDouble(attribute);
	}

	/** True for Y, 1 and true (any case). */
	public boolean getBoolean(String attribute) throws MXException, RemoteException {
		return MXFormat.stringToBoolean(MXFormat.toDisplay(value(attribute)));
	}

	public Date getDate(String attribute) throws MXException, RemoteException {
		Object value = value(attribute);
		if (value == null || value instanceof Date)
			return value == null ? null : new Date(((Date) value).getTime());
		return value.toString().isEmpty() ? null : MXFormat.stringToDateTime(value.toString());
	}

	public byte[] getBytes(String attribute) throws MXException, RemoteException {
		Object value = value(attribute);
		if (value == null || value instanceof byte[])
			return (byte[]) value;
		return value.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	public boolean isNull(String attribute) throws MXException, RemoteException {
		Object value = value(attribute);
		return value == null || value.toString().isEmpty();
	}

	public void setValue(String attribute, String value) throws MXException, RemoteException {
		setValue(attribute, (Object) value, NONE);
	}

	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) value, accessModifier);
	}

	public void setValue(String attribute, boolean value) throws MXException, RemoteException {
		setValue(attribute, (Object) value, NONE);
	}

	public void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) value, accessModifier);
	}

	public void setValue(String attribute, int value) throws MXException, RemoteException {
		setValue(attribute, (Object) value, NONE);
	}

	public void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) value, accessModifier);
	}

	public void setValue(String attribute, long value) throws MXException, RemoteException {
		setValue(attribute, (Object) value, NONE);
	}

	public void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) value, accessModifier);
	}

	public void setValue(String attribute, double value) throws MXException, RemoteException {
		setValue(attribute, (Object) value, NONE);
	}

	public void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) value, accessModifier);
	}

	public void setValue(String attribute, float value) throws MXException, RemoteException {
		setValue(attribute, (Object) (double) value, NONE);
	}

	public void setValue(String attribute, float value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) (double) value, accessModifier);
	}

	public void setValue(String attribute, Date value) throws MXException, RemoteException {
		setValue(attribute, (Object) value, NONE);
	}

	public void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) value, accessModifier);
	}

	public void setValue(String attribute, byte[] value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) value, accessModifier);
	}

	public void setValueNull(String attribute) throws MXException, RemoteException {
		setValue(attribute, (Object) null, NONE);
	}

	public void setValueNull(String attribute, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, (Object) null, accessModifier);
	}

	/** Sets the attribute; "REL.ATTR" sets the attribute of the first row of the relationship's set. */
	private void setValue(String attribute, Object value, long accessModifier) throws MXException, RemoteException {
		setValue(attribute, value, accessModifier, false);
	}

	/** shown: a value for show only (set on a row of a set flagged 8, or through one), not noted as changed. */
	private void setValue(String attribute, Object value, long accessModifier, boolean shown) throws MXException, RemoteException {
		shown = shown || set.isFlagSet(8L);
		int dot = attribute.indexOf('.');
		if (dot > 0) {
			MboRemote row = getMboSet(attribute.substring(0, dot)).getMbo(0);
			if (!(row instanceof Mbo))
				throw new MXApplicationException("system", "noattribute", new Object[] { attribute, getName() });
			((Mbo) row).setValue(attribute.substring(dot + 1), value, accessModifier, shown);
			return;
		}
		String name = set.checkAttribute(attribute);
		if (value instanceof String && ((String) value).matches("!.+!"))
			value = externalValue(name, ((String) value).substring(1, ((String) value).length() - 1));
		if ((accessModifier & NOACCESSCHECK) == 0 && isReadOnly(name))
			throw new MXAccessException("access", "readonly", new Object[] { attribute, getName() });
		if (shown)
			values.put(name, convert(name, value));
		else
			put(name, convert(name, value));
		for (MboSetRemote child : related.values()) // a relationship on the attribute reads the rows of its new value
			if (MboSet.bindTerms(child.getRelationship()).values().stream().anyMatch(name::equalsIgnoreCase))
				((MboSet) child).forgetUnchanged();
	}

	/** Stores a value as it is (no check) and notes the column as changed; a stored row given the value it holds is unchanged. */
	void put(String column, Object value) {
		if (!added && !changed.contains(column) && same(values.get(column), value))
			return; // the value the stored row holds: nothing to save
		note(column, values.get(column), changed.contains(column));
		values.put(column, value);
		changed.add(column);
		modified = true;
	}

	/** Equal values; numbers by their value, whatever their scale or type (0.00 and 0.0). */
	private static boolean same(Object a, Object b) {
		try {
			if (a instanceof Number && b instanceof Number)
				return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString())) == 0;
		} catch (NumberFormatException e) {
			// not a finite number: compared as it is
		}
		return java.util.Objects.equals(a, b);
	}

	/** The value in the form of the column's type (numbers, yes/no as 1/0 or Y/N, dates). */
	private Object convert(String column, Object value) throws MXException {
		Integer type = set.types.get(column);
		if (value == null || type == null)
			return value;
		if (value instanceof String && ((String) value).isEmpty())
			return null; // an empty value is null, as isNull reads it
		switch (type) {
		case Types.BOOLEAN:
		case Types.BIT:
			return value instanceof Boolean ? value : MXFormat.stringToBoolean(value.toString());
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			if (value instanceof Boolean)
				return (Boolean) value ? 1 : 0;
			if (value instanceof String)
				return "Y".equalsIgnoreCase((String) value) ? BigDecimal.ONE
						: "N".equalsIgnoreCase((String) value) ? BigDecimal.ZERO
								: BigDecimal.valueOf(MXFormat.stringToDouble((String) value));
			return value;
		case Types.DATE:
		case Types.TIMESTAMP:
		case Types.TIME:
			Date date = value instanceof Date ? (Date) value : MXFormat.stringToDateTime(value.toString());
			if (date == null)
				return null;
			return type == Types.TIME ? new java.sql.Time(date.getTime()) : new java.sql.Timestamp(date.getTime());
		default:
			if (value instanceof Boolean)
				return (Boolean) value ? "Y" : "N";
			return value instanceof Date ? MXFormat.toDisplay(new java.sql.Timestamp(((Date) value).getTime()))
					: value instanceof Number ? MXFormat.toDisplay(value) : value;
		}
	}

	public MboValueData getMboValueData(String attribute) throws MXException, RemoteException {
		String name = set.checkAttribute(attribute);
		return new MboValueData(name, value(name), isReadOnly(name), isRequired(name)).withType(set.types.get(name));
	}

	public MaxType getMboInitialValue(String attribute) throws MXException, RemoteException {
		String name = set.checkAttribute(attribute);
		return new MaxType(added && !original.containsKey(name) ? values.get(name) : original.get(name));
	}

	public MaxType getInitialValue(String attribute) throws MXException, RemoteException {
		return getMboInitialValue(attribute);
	}

	public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException {
		return new MboValueInfoStatic(getName(), set.checkAttribute(attribute), set.sizes);
	}

	/** The attribute's current and previous value (before its last change; as read when it has none). */
	public MboValue getMboValue(String attribute) throws MXException {
		String name = set.checkAttribute(attribute);
		for (Object[] noted : before.descendingMap().values())
			if (name.equals(noted[0]))
				return new MboValue(this, name, noted[1]);
		return new MboValue(this, name, original.get(name));
	}

	public void copyValue(MboRemote source, String[] sourceAttributes, String[] attributes, long accessModifier)
			throws MXException, RemoteException {
		for (int i = 0; i < sourceAttributes.length && i < attributes.length; i++) {
			Object value = source instanceof Mbo ? ((Mbo) source).value(sourceAttributes[i])
					: source.getString(sourceAttributes[i]);
			setValue(attributes[i], value, accessModifier);
		}
	}

	public MboSetInfo getMboSetInfo(String objectName) {
		return psdi.server.MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
	}

	/** Copies of the values of the attributes asked for. */
	public MboData getMboData(String[] attributes) throws MXException, RemoteException {
		return new MboData(this, attributes);
	}

	/**
	 * The values of the attribute's domain (the DOMAINID that MAXATTRIBUTE names): the rows of a table
	 * domain (MAXTABLEDOMAIN: OBJECTNAME, LISTWHERECLAUSE with this row's ":attr" binds), else ALNDOMAIN rows.
	 */
	public MboSetRemote getList(String attribute) throws MXException, RemoteException {
		String domain = MXServer.getMXServer().lookupValue("SELECT DOMAINID FROM MAXATTRIBUTE WHERE OBJECTNAME = ? AND ATTRIBUTENAME = ?",
				getName(), attribute.toUpperCase());
		java.util.List<String[]> table = MXServer.getMXServer().lookupRows(
				"SELECT OBJECTNAME, LISTWHERECLAUSE FROM MAXTABLEDOMAIN WHERE DOMAINID = ?", domain == null ? "" : domain);
		if (!table.isEmpty())
			return getMboSet("$LIST" + attribute, table.get(0)[0], table.get(0)[1]);
		MboSetRemote list = MXServer.getMXServer().getMboSet("ALNDOMAIN", getUserInfo());
		SqlFormat sql = new SqlFormat("domainid = :1");
		sql.setObject(1, "ALNDOMAIN", "DOMAINID", domain == null ? "" : domain);
		list.setWhere(sql.format());
		return list;
	}

	/** "!internal!" set: the value of the attribute's domain (synonym, else ALN with MAXVALUE) whose internal value that is. */
	private String externalValue(String attribute, String internal) throws MXException, RemoteException {
		String[] domain = getDomainIDs(attribute);
		String synonym = domain.length == 0 ? internal : getTranslator().getExternalValues(domain[0], internal)[0];
		String aln = domain.length == 0 || !synonym.equals(internal) ? null
				: MXServer.getMXServer().lookupValue("SELECT VALUE FROM ALNDOMAIN WHERE DOMAINID = ? AND MAXVALUE = ?", domain[0], internal);
		return aln == null ? synonym : aln;
	}

	/** The attribute's domain (MAXATTRIBUTE DOMAINID), as a list of one, or none. */
	public String[] getDomainIDs(String attribute) throws MXException, RemoteException {
		String domain = MXServer.getMXServer().lookupValue("SELECT DOMAINID FROM MAXATTRIBUTE WHERE OBJECTNAME = ? AND ATTRIBUTENAME = ?",
				getName(), attribute.toUpperCase());
		return domain == null ? new String[0] : new String[] { domain };
	}

	public Translate getTranslator() {
		return MXServer.getMXServer().getMaximoDD().getTranslator();
	}

	public MboServerInterface getMboServer() {
		return MXServer.getMXServer();
	}

	// related sets

	public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException {
		String name = relationship.toUpperCase();
		if (related.containsKey(name))
			return related.get(name);
		int dot = name.indexOf('.');
		if (dot > 0) { // "REL1.REL2": the set REL2 of the current row of REL1, none when REL1 is empty
			MboRemote first = getMboSet(name.substring(0, dot)).getMbo();
			return first == null ? null : first.getMboSet(name.substring(dot + 1));
		}
		String[] rel = MXServer.getMXServer().getRelationship(getName(), name);
		if (rel == null)
			throw new MXApplicationException("system", "norelationship", new Object[] { relationship, getName() });
		MboSet child = MboSet.create(rel[0], getUserInfo(), name, rel[1], this);
		related.put(name, child);
		return child;
	}

	/**
	 * The set kept under the name while it has the same object and where clause; else a new one
	 * (which replaces it).
	 */
	public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException {
		String key = name.toUpperCase();
		MboSetRemote kept = related.get(key);
		if (kept != null && kept.getName().equalsIgnoreCase(objectName)
				&& kept.getRelationship().equals(where == null ? "" : where))
			return kept;
		MboSet child = MboSet.create(objectName, getUserInfo(), key, where, this);
		related.put(key, child);
		return child;
	}

	public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException {
		return getMboSet(name, objectName, "");
	}

	public long getUniqueIDValue() throws MXException, RemoteException {
		String column = set.getUniqueIDName();
		if (column == null)
			return 0;
		if (value(column) == null && added)
			put(column, set.nextUniqueId(column));
		return value(column) == null ? 0 : ((Number) value(column)).longValue();
	}

	public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException {
		String site = values.containsKey("SITEID") ? getString("SITEID") : "";
		return site.isEmpty() && values.containsKey("ORGID") ? getString("ORGID") : site;
	}

	/** The row's key: the attributes of the table's primary key, else its unique id attribute. */
	public KeyValue getKeyValue() throws MXException, RemoteException {
		java.util.List<String> keys = set.primaryKey();
		String id = set.getUniqueIDName();
		return new KeyValue(!keys.isEmpty() ? keys.toArray(new String[0]) : id == null ? new String[0] : new String[] { id });
	}

	public String getInsertOrganization() throws MXException, RemoteException {
		return getString("ORGID");
	}

	/** The site new rows go to: the user's default insert site (none without one). */
	public String getInsertSite() throws MXException, RemoteException {
		String site = getUserInfo().getInsertSite();
		return site == null ? "" : site;
	}

	// state

	public boolean toBeAdded() {
		return added && !deleted;
	}

	/** The column under which a select mark is noted. */
	private static final String SELECT_MARK = "";

	/** Notes what a change replaces, by the number it takes (column null: the delete mark; SELECT_MARK: the select mark). */
	private void note(String column, Object prior, boolean wasChanged) {
		before.put(MboSet.ADDED.incrementAndGet(), new Object[] { column, prior, wasChanged, modified });
	}

	/**
	 * Takes back the values set, delete and select marks noted after the first number up to the second
	 * (MboSet.rowsAdded when a cancelled dialog opened and when its Cancel began), but not those
	 * changed again since.
	 */
	public void undoValuesSet(long after, long upTo) {
		java.util.NavigableMap<Long, Object[]> done = before.subMap(after, false, upTo, true);
		Set<Object> later = new java.util.HashSet<Object>();
		for (Object[] value : before.tailMap(upTo, false).values())
			later.add(value[0]);
		for (Object[] value : done.descendingMap().values())
			if (!later.contains(value[0])) {
				if (value[0] == null)
					deleted = (Boolean) value[1];
				else if (value[0] == SELECT_MARK)
					selected = (Boolean) value[1];
				else
					values.put((String) value[0], value[1]);
				if (!(Boolean) value[2])
					changed.remove(value[0]);
				modified = (Boolean) value[3];
			}
		done.clear();
	}

	public boolean toBeDeleted() {
		return deleted;
	}

	public boolean toBeUpdated() {
		return !added && !deleted && !changed.isEmpty();
	}

	public boolean thisToBeUpdated() {
		return toBeUpdated();
	}

	/** Whether a save writes the row: a new row not deleted, a stored row deleted, or a stored row changed. */
	public boolean toBeSaved() {
		return added != deleted || toBeUpdated();
	}

	public boolean toBeValidated() {
		return toBeSaved();
	}

	public boolean isNew() {
		return added;
	}

	public boolean isModified() {
		return modified || !changed.isEmpty();
	}

	public boolean isModified(String attribute) throws MXException {
		return changed.contains(attribute.toUpperCase());
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public psdi.txn.MXTransaction getMXTransaction() {
		return set.getMXTransaction();
	}

	public boolean isZombie() {
		// Always false in this stub; the platform returns true for a zombie row, one made without
		// a real set behind it.
		return false;
	}

	/** Every required field (flagged, or required by the data dictionary) must hold a value. */
	public void validate() throws MXException, RemoteException {
		Set<String> attributes = new LinkedHashSet<String>(set.requiredAttributes());
		attributes.addAll(fieldFlags.keySet());
		for (String attribute : attributes)
			if (isRequired(attribute) && isNull(attribute))
				throw new psdi.util.MXRequiredFieldException("system", "null", new Object[] { attribute, getName() });
	}

	public void delete() throws MXException, RemoteException {
		delete(NONE);
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		// The access modifier is ignored and the row is only marked; unlike the platform's delete,
		// nothing first checks whether the row may be deleted.
		note(null, deleted, true);
		deleted = true;
	}

	public void undelete() throws MXException, RemoteException {
		note(null, deleted, true);
		deleted = false;
	}

	public void select() throws MXException {
		note(SELECT_MARK, selected, true);
		selected = true;
	}

	public void unselect() throws MXException {
		note(SELECT_MARK, selected, true);
		selected = false;
	}

	public boolean isSelected() {
		return selected;
	}

	public MboRemote copy() throws MXException, RemoteException {
		return copy(set);
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy(set);
	}

	/**
	 * A new row of the target set holding this row's values, but for the target's unique id, the
	 * values a new row is given (its new number) and the keys the target's relationship gives.
	 */
	public MboRemote copy(MboSetRemote target) throws MXException, RemoteException {
		Mbo copy = (Mbo) target.add();
		String id = ((MboSet) target).getUniqueIDName();
		for (Map.Entry<String, Object> e : values.entrySet())
			if (!e.getKey().equals(id) && copy.values.get(e.getKey()) == null && (((MboSet) target).columns() == null
					|| ((MboSet) target).columns().contains(e.getKey())))
				copy.put(e.getKey(), e.getValue());
		((MboSet) target).takeOwnerKeys(copy, true); // the target's relationship keys win over the copied values
		return copy;
	}

	// flags and access

	public void setFlag(long flag, boolean value) {
		flags = value ? flags | flag : flags & ~flag;
	}

	public boolean isFlagSet(long flag) {
		return (flags & flag) == flag;
	}

	public void setFieldFlag(String attribute, long flag, boolean value) throws MXException, RemoteException {
		String name = set.checkAttribute(attribute);
		long current = fieldFlags.containsKey(name) ? fieldFlags.get(name) : 0;
		fieldFlags.put(name, value ? current | flag : current & ~flag);
		if ((flag & REQUIRED) == REQUIRED) {
			if (value)
				notRequired.remove(name);
			else
				notRequired.add(name);
		}
	}

	public void setFieldFlag(String[] attributes, long flag, boolean value) throws MXException, RemoteException {
		for (String attribute : attributes)
			setFieldFlag(attribute, flag, value);
	}

	/** Key fields stay as they are; the stand-in keeps no key propagation. */
	public void setPropagateKeyFlag(boolean value) throws MXException {
	}

	boolean isReadOnly(String column) {
		Long field = fieldFlags.get(column);
		return isFlagSet(READONLY) || set.isFlagSet(READONLY) || field != null && (field & READONLY) == READONLY;
	}

	/** Required when flagged so, or when the data dictionary requires it and no flag took that back. */
	private boolean isRequired(String column) {
		Long field = fieldFlags.get(column);
		return field != null && (field & REQUIRED) == REQUIRED || set.requiredAttributes().contains(column)
				&& !notRequired.contains(column);
	}

	/** Whether the user's groups grant the option of the set's application (every option, without one). */
	public boolean sigOptionAccessAuthorized(String option) throws MXException {
		return set.getApp() == null || new psdi.security.Profile(getUserInfo()).getAppOptionAuth(set.getApp(),
				option, null);
	}

	public boolean sigopGranted(String option) throws MXException {
		return sigOptionAccessAuthorized(option);
	}
}
