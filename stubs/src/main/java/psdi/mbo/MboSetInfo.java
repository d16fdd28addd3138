// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import psdi.util.MXException;

/** What the data dictionary says of an object: its name and its attributes. */
public class MboSetInfo {

	private final MboSet set;

	MboSetInfo(MboSet set) {
		this.set = set;
	}

	public String getObjectName() {
		return set.getName();
	}

	/** The attribute's info, or null when the object has no such attribute. */
	public MboValueInfo getAttribute(String attribute) {
		String name = attribute.toUpperCase();
		java.util.List<String> columns;
		try {
			columns = set.columns();
		} catch (MXException e) {
			return null; // the object cannot be read: nothing is known of it
		}
		return columns == null || columns.contains(name) ? new MboValueInfo(set.getName(), name, set.sizes, set.types) : null;
	}

	public MboValueInfo getMboValueInfo(String attribute) {
		return getAttribute(attribute);
	}

	/** The object's relationship of that name, or null. */
	public RelationInfo getRelationInfo(String relationship) throws MXException {
		String[] rel = psdi.server.MXServer.getMXServer().getRelationship(set.getName(), relationship);
		return rel == null ? null : new RelationInfo(relationship.toUpperCase(), rel[0], rel[1]);
	}

	/** Whether the object's rows belong to a site (1), an organization (2) or the system (0): by SITEID, ORGID columns. */
	public int getSiteOrgType() throws MXException {
		return set.columns() == null ? 0 : set.columns().contains("SITEID") ? 1 : set.columns().contains("ORGID") ? 2 : 0;
	}
}
