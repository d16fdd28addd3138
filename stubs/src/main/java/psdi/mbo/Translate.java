// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Internal values of synonym domains to and from the values users see, from the SYNONYMDOMAIN
 * table (DOMAINID, MAXVALUE internal, VALUE external, DEFAULTS 1 for the default value). A value
 * that the table does not hold stands for itself.
 */
public class Translate {

	private List<String[]> synonyms(String domain, String column, String value) {
		return MXServer.getMXServer().lookupRows("SELECT VALUE, MAXVALUE, DEFAULTS FROM SYNONYMDOMAIN WHERE DOMAINID = ? AND "
				+ column + " = ? ORDER BY DEFAULTS DESC, VALUE", domain.toUpperCase(), value);
	}

	/** The external values of the internal value, as a quoted SQL list ('A','B'). */
	public String toExternalList(String domain, String internal) throws MXException {
		StringBuilder list = new StringBuilder();
		for (String external : getExternalValues(domain, internal))
			list.append(list.length() == 0 ? "" : ",").append('\'').append(SqlFormat.getSQLString(external)).append('\'');
		return list.toString();
	}

	public String toExternalList(String domain, String internal, MboRemote mbo) throws MXException {
		return toExternalList(domain, internal);
	}

	public String toExternalList(String domain, String[] internals) throws MXException {
		StringBuilder list = new StringBuilder();
		for (String internal : internals)
			list.append(list.length() == 0 ? "" : ",").append(toExternalList(domain, internal));
		return list.toString();
	}

	public String toExternalList(String domain, String[] internals, MboRemote mbo) throws MXException {
		return toExternalList(domain, internals);
	}

	public String[] getExternalValues(String domain, String internal) throws MXException {
		List<String[]> rows = synonyms(domain, "MAXVALUE", internal);
		if (rows.isEmpty())
			return new String[] { internal };
		String[] values = new String[rows.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = rows.get(i)[0];
		return values;
	}

	public String[] getExternalValues(String domain, String internal, String siteid, String orgid) throws MXException {
		// The site and organization are ignored, so synonyms of every site and organization come
		// back together; the platform gives the values defined for that site or organization.
		return getExternalValues(domain, internal);
	}

	public String[] getExternalValues(String domain, String internal, MboRemote mbo) throws MXException {
		return getExternalValues(domain, internal);
	}

	/** The default external value of the internal value. */
	public String toExternalDefaultValue(String domain, String internal, MboRemote mbo) throws MXException {
		return getExternalValues(domain, internal)[0];
	}

	/** The default external value of the internal value (one list serves every site and organization). */
	public String toExternalDefaultValue(String domain, String internal, String siteid, String orgid) throws MXException {
		return getExternalValues(domain, internal)[0];
	}

	public String toExternalDefaultValue(String domain, String internal) throws MXException {
		return getExternalValues(domain, internal)[0];
	}

	/** The internal value of an external value. */
	public String toInternalString(String domain, String external) throws MXException {
		List<String[]> rows = synonyms(domain, "VALUE", external);
		return rows.isEmpty() ? external : rows.get(0)[1];
	}

	public String toInternalString(String domain, String external, MboRemote mbo) throws MXException {
		return toInternalString(domain, external);
	}
}
