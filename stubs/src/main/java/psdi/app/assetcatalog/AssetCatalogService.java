// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/**
 * The classification service (lookup "ASSETCATALOG"): classifications (CLASSSTRUCTURE:
 * CLASSSTRUCTUREID, CLASSIFICATIONID, PARENT) found by their path, and the records of a
 * classification with given attribute values.
 */
public class AssetCatalogService implements AssetCatalogServiceRemote {

	private MboSetRemote attributesSearchSet;

	public void setAttributesSearchMboSet(MboSetRemote set) {
		attributesSearchSet = set;
	}

	/** The specification table and key column of the objects a classification search finds. */
	private static final java.util.Map<String, String[]> SPECS = new java.util.HashMap<String, String[]>();
	static {
		SPECS.put("ASSET", new String[] { "ASSETSPEC", "ASSETNUM" });
		SPECS.put("ITEM", new String[] { "ITEMSPEC", "ITEMNUM" });
		SPECS.put("LOCATIONS", new String[] { "LOCATIONSPEC", "LOCATION" });
	}

	/**
	 * The rows of the classification whose specification (OBJSPEC) holds each attribute value
	 * given (CLASSSPEC rows: ASSETATTRID with ALNVALUE or NUMVALUE).
	 */
	public String classAndAttributesSearch(UserInfo userInfo, String objectName, MboRemote classStructure, MboSetRemote specs)
			throws MXException, RemoteException {
		StringBuilder where = new StringBuilder("classstructureid = '"
				+ SqlFormat.getSQLString(classStructure.getString("CLASSSTRUCTUREID")) + "'");
		for (int i = 0; specs != null && specs.getMbo(i) != null; i++) {
			MboRemote spec = specs.getMbo(i);
			if (spec.isNull("ALNVALUE") && spec.isNull("NUMVALUE"))
				continue;
			String[] table = SPECS.get(objectName.toUpperCase());
			if (table == null)
				throw new MXUnsupportedException("search by attribute values of " + objectName);
			where.append(" and ").append(table[1]).append(" in (select ").append(table[1]).append(" from ").append(table[0])
					.append(" where assetattrid = '").append(SqlFormat.getSQLString(spec.getString("ASSETATTRID"))).append("' and ")
					.append(spec.isNull("ALNVALUE") ? "numvalue = " + spec.getDouble("NUMVALUE")
							: "alnvalue = '" + SqlFormat.getSQLString(spec.getString("ALNVALUE")) + "'")
					.append(")");
		}
		return where.toString();
	}

	/** The classification at the end of a path of classification ids ("A \ B \ C"), or null. */
	public MboRemote getClassStructureFromPath(UserInfo userInfo, String path) throws MXException, RemoteException {
		MboRemote found = null;
		String parent = null;
		for (String id : path.split("\\\\")) {
			MboSetRemote set = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
			set.setWhere("classificationid = '" + SqlFormat.getSQLString(id.trim()) + "'"
					+ (parent == null ? "" : " and parent = '" + SqlFormat.getSQLString(parent) + "'"));
			found = set.getMbo(0);
			if (found == null)
				return null;
			parent = found.getString("CLASSSTRUCTUREID");
		}
		return found;
	}
}
