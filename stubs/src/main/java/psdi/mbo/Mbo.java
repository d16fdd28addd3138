// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * One row of a set: the column values read from its table, the values set since, and the state
 * (added, deleted, selected) that the set's save writes back.
 */
public class Mbo implements MboRemote {

	private final MboSet set;
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	final Map<String, Object> original = new LinkedHashMap<String, Object>();
	final Set<String> changed = new LinkedHashSet<String>();
	final Map<String, MboSetRemote> related = new HashMap<String, MboSetRemote>();
	boolean added;
	boolean deleted;
	private boolean selected;

	public Mbo(MboSet ms) {
		set = ms;
	}

	public String getName() {
		return set.getName();
	}

	public UserInfo getUserInfo() {
		return set.getUserInfo();
	}

	public String getString(String attribute) throws MXException {
		Object value = values.get(attribute.toUpperCase());
		if (value == null)
			return "";
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).stripTrailingZeros().toPlainString();
		return value.toString();
	}

	public void setValue(String attribute, String value) throws MXException {
		String name = set.checkAttribute(attribute);
		values.put(name, value);
		changed.add(name);
	}

	public MboSetRemote getMboSet(String relationship) throws MXException {
		String name = relationship.toUpperCase();
		if (related.containsKey(name))
			return related.get(name);
		String[] rel = MXServer.getMXServer().getRelationship(getName(), name);
		if (rel == null)
			throw new MXApplicationException("system", "norelationship", new Object[] { relationship, getName() });
		// :attr binds of the where clause become parameters holding this row's values
		String where = rel[1] == null ? "" : rel[1];
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		boolean quoted = false;
		for (int i = 0; i < where.length(); i++) {
			char ch = where.charAt(i);
			if (ch == '\'')
				quoted = !quoted;
			if (ch == ':' && !quoted && i + 1 < where.length() && Character.isJavaIdentifierStart(where.charAt(i + 1))) {
				int end = i + 1;
				while (end < where.length() && Character.isJavaIdentifierPart(where.charAt(end)))
					end++;
				params.add(values.get(where.substring(i + 1, end).toUpperCase()));
				sql.append('?');
				i = end - 1;
			} else {
				sql.append(ch);
			}
		}
		MboSet child = new MboSet(rel[0], getUserInfo(), sql.toString(), params);
		related.put(name, child);
		return child;
	}

	public void delete() {
		deleted = true;
	}

	public void select() {
		selected = true;
	}

	public boolean isSelected() {
		return selected;
	}
}
