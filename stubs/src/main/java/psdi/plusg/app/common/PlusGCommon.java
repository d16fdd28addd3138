// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.common;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Shared work of the add-on's records. Besides the members the beans call, it holds what the
 * stand-in's records share: making a record from another one, copying a standard action group
 * into a record's actions and relating the selected rows of a list to a record.
 */
public class PlusGCommon {

	/** Fields a new record takes over from the record it is made from, where both have them. */
	private static final String[] COPIED = { "DESCRIPTION", "ORGID", "SITEID", "ASSETNUM", "LOCATION" };

	/**
	 * Counts the work orders of class woclass on the record's asset (or location) reported in the
	 * last historyPeriod days into its PLUSGHISTCOUNT.
	 */
	public static void calculateHistoryValues(int historyPeriod, String woclass, MboRemote mbo) throws MXException,
			RemoteException {
		String attribute = !mbo.getString("ASSETNUM").isEmpty() ? "ASSETNUM" : "LOCATION";
		SqlFormat where = new SqlFormat(mbo, "woclass = :1 and " + attribute + " = :2 and reportdate >= :3");
		where.setObject(1, "WORKORDER", "WOCLASS", woclass);
		where.setObject(2, "WORKORDER", attribute, mbo.getString(attribute));
		where.setTimestamp(3, new Date(MXServer.getMXServer().getDate().getTime() - historyPeriod * 86400000L));
		MboSetRemote history = MXServer.getMXServer().getMboSet("WORKORDER", mbo.getUserInfo());
		history.setWhere(where.format());
		mbo.setValue("PLUSGHISTCOUNT", history.count(), 2L);
	}

	/** A defect or investigation ticket for the row (asset or location) of the owner record, not saved yet. */
	public MboRemote createTicketLocation(MboRemote owner, MboRemote row, String ticketClass) throws MXException,
			RemoteException {
		MboRemote ticket = newRecord(owner, "TICKET", "TICKETID", "CLASS", ticketClass, "ORIGRECORDID",
				owner.getString(keyOf(owner)),
				"ORIGRECORDCLASS", owner.getName());
		copyPlace(row, ticket);
		PLACES.put(ticket, row);
		return ticket;
	}

	/** A risk assessment for the row (asset or location) of the owner record, not saved yet. */
	public MboRemote createRiskAssessmentLocation(MboRemote owner, MboRemote row) throws MXException, RemoteException {
		MboRemote risk = newRecord(owner, "PLUSGRISKASSESS", "RISKASSESSNUM", "ORIGRECORDID",
				owner.getString(keyOf(owner)),
				"ORIGRECORDCLASS", owner.getName());
		copyPlace(row, risk);
		PLACES.put(risk, row);
		return risk;
	}

	/** Condition of the pre- or post-start list: standard actions not yet on the MOC's list. */
	public static String getMOCPrePostList(MboRemote moc, String type, MboSetRemote existing) throws MXException,
			RemoteException {
		StringBuilder where = new StringBuilder("status = 'ACTIVE'");
		MboRemote row;
		for (int i = 0; (row = existing.getMbo(i)) != null; i++)
			where.append(" and stdactnum <> '").append(SqlFormat.getSQLString(row.getString("STDACTNUM"))).append("'");
		return where.toString();
	}

	/** The dialog rows whose asset or location the records made for them, not saved yet, take at their save. */
	private static final java.util.Map<MboRemote, MboRemote> PLACES = new java.util.WeakHashMap<MboRemote, MboRemote>();

	/** Called at a record's save: a record made for a dialog's row takes the place the row names now. */
	public static void takePlace(MboRemote record) throws MXException, RemoteException {
		if (PLACES.containsKey(record))
			copyPlace(PLACES.remove(record), record);
	}

	private static void copyPlace(MboRemote from, MboRemote to) throws MXException, RemoteException {
		for (String attribute : new String[] { "ASSETNUM", "LOCATION" })
			if (!from.getString(attribute).isEmpty())
				to.setValue(attribute, from.getString(attribute), 2L);
	}

	/** The record's number attribute: the key named in KEYS, else its unique id. */
	public static String keyOf(MboRemote mbo) throws RemoteException {
		psdi.mbo.MboSetInfo info = mbo.getThisMboSet().getMboSetInfo();
		if (mbo.getName().equals("WORKORDER") || info.getAttribute("WONUM") != null)
			return "WONUM"; // work orders and the add-on's work-order-like records
		if (mbo.getName().equals("TICKET") || info.getAttribute("TICKETID") != null)
			return "TICKETID";
		return mbo.getName() + "ID";
	}

	/**
	 * Adds a record of object, takes over the fields it shares with source, gives it the next
	 * number in numberAttribute, sets the pairs (attribute, value...), saves it and returns it.
	 */
	public static MboRemote createRecord(MboRemote source, String object, String numberAttribute, String... pairs)
			throws MXException, RemoteException {
		MboRemote record = newRecord(source, object, numberAttribute, pairs);
		record.getThisMboSet().save();
		return record;
	}

	/** The record createRecord makes, before it is saved. */
	private static MboRemote newRecord(MboRemote source, String object, String numberAttribute, String... pairs)
			throws MXException, RemoteException {
		MboRemote record = MXServer.getMXServer().getMboSet(object, source.getUserInfo()).add();
		fillRecord(source, record, numberAttribute, pairs);
		return record;
	}

	/** A record made from source, which it names as its origin (ORIGRECORDID: source's sourceNumber). */
	public static MboRemote createFrom(MboRemote source, String sourceNumber, String object,
			String numberAttribute, String... pairs)
			throws MXException, RemoteException {
		String[] all = new String[pairs.length + 4];
		System.arraycopy(pairs, 0, all, 0, pairs.length);
		System.arraycopy(new String[] { "ORIGRECORDID", source.getString(sourceNumber), "ORIGRECORDCLASS",
				source.getName() }, 0, all,
				pairs.length, 4);
		return createRecord(source, object, numberAttribute, all);
	}

	/** Fills a new record as createRecord does, without saving it. */
	public static void fillRecord(MboRemote source, MboRemote record, String numberAttribute, String... pairs)
			throws MXException, RemoteException {
		String object = record.getName();
		for (String attribute : COPIED)
			if (!source.getString(attribute).isEmpty() && hasAttribute(object, attribute))
				record.setValue(attribute, source.getString(attribute), 2L);
		record.setValue(numberAttribute, nextNumber(object, numberAttribute), 2L);
		for (int i = 0; i + 1 < pairs.length; i += 2)
			if (hasAttribute(object, pairs[i]))
				record.setValue(pairs[i], pairs[i + 1], 2L);
	}

	/** Copies the actions of a standard action group into the record's set of that relationship. */
	public static void copyActionGroup(MboRemote record, String relationship, int stdActGrpId) throws MXException,
			RemoteException {
		MboSetRemote actions = MXServer.getMXServer().getMboSet("PLUSGSTDACTION", record.getUserInfo());
		SqlFormat group = new SqlFormat("plusgstdactgrpid = :1");
		group.setInt(1, stdActGrpId);
		actions.setWhere(group.format());
		MboSetRemote target = record.getMboSet(relationship);
		MboRemote action;
		for (int i = 0; (action = actions.getMbo(i)) != null; i++) {
			MboRemote copy = target.add();
			copy.setValue("OWNERNAME", record.getName(), 2L);
			copy.setValue("OWNERID", record.getUniqueIDValue(), 2L);
			copy.setValue("STDACTNUM", action.getString("STDACTNUM"), 2L);
			copy.setValue("DESCRIPTION", action.getString("DESCRIPTION"), 2L);
		}
		target.save();
	}

	/** Relates the selected rows of a list to the record. */
	public static void relateSelected(MboRemote record, MboSetRemote list) throws MXException, RemoteException {
		MboRemote row;
		for (int i = 0; (row = list.getMbo(i)) != null; i++)
			if (row.isSelected())
				relate(record, row);
	}

	/** Relates another record to the record: a PLUSGRELATEDREC row naming both, saved. */
	public static void relate(MboRemote record, MboRemote other) throws MXException, RemoteException {
		MboSetRemote related = record.getMboSet("PLUSGRELATEDREC");
		MboRemote link = related.add();
		link.setValue("OWNERNAME", record.getName(), 2L);
		link.setValue("OWNERID", record.getUniqueIDValue(), 2L);
		link.setValue("RELATEDRECCLASS", other.getName(), 2L);
		link.setValue("RELATEDRECKEY", other.getString(keyOf(other)), 2L);
		link.setValue("RECORDKEY", record.getString(keyOf(record)), 2L);
		related.save();
	}

	private static boolean hasAttribute(String object, String attribute) throws MXException {
		try (Connection c = MXServer.getMXServer().getDBConnection();
				ResultSet rs = c.getMetaData().getColumns(null, null, object.toUpperCase(), attribute.toUpperCase())) {
			return rs.next();
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
	}

	/** One more than the highest number of the object; numbers are digits. */
	public static String nextNumber(String object, String attribute) throws MXException {
		long max = 1000;
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT " + attribute + " FROM " + object)) {
			while (rs.next())
				if (rs.getString(1) != null && rs.getString(1).matches("\\d+"))
					max = Math.max(max, Long.parseLong(rs.getString(1)));
		} catch (SQLException e) {
			throw new MXSystemException("system", "sql", e);
		}
		return String.valueOf(max + 1);
	}

	/** A work order of class ACTIONTRACKING made from the record, described by the action; saved. */
	public static MboRemote createActionTracking(MboRemote record, MboRemote action) throws MXException,
			RemoteException {
		MboRemote wo = createRecord(record, "WORKORDER", "WONUM", "WOCLASS", "ACTIONTRACKING", "STATUS", "WAPPR",
				"DESCRIPTION", action.getString("DESCRIPTION"));
		wo.getThisMboSet().save();
		relate(record, wo);
		return wo;
	}

	/**
	 * Rows of the sites (site-level records, 1) or organizations (2) there are (SITE, ORGANIZATION
	 * tables; all rows when the table is not there), else all. No per-user site rights are kept.
	 */
	public static String getListCriteriaBaseOnOwnerMboType(int siteOrgType) {
		String table = siteOrgType == 1 ? "SITE" : siteOrgType == 2 ? "ORGANIZATION" : null;
		if (table == null || MXServer.getMXServer().lookupValue("SELECT COUNT(*) FROM " + table) == null)
			return "1=1";
		return siteOrgType == 1 ? "siteid in (select siteid from site)" : "orgid in (select orgid from organization)";
	}

	/** As for the owner record's type. */
	public static String getListCriteriaBaseOnMboType(int siteOrgType) {
		return getListCriteriaBaseOnOwnerMboType(siteOrgType);
	}
}
