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
		SqlFormat where = new SqlFormat(classStructure, "classstructureid = :classstructureid");
		for (int i = 0, n = 0; specs != null && specs.getMbo(i) != null; i++) {
			MboRemote spec = specs.getMbo(i);
			if (spec.isNull("ALNVALUE") && spec.isNull("NUMVALUE"))
				continue;
			String[] table = SPECS.get(objectName.toUpperCase());
			if (table == null)
				throw new MXUnsupportedException("search by attribute values of " + objectName);
			String value = spec.isNull("ALNVALUE") ? "NUMVALUE" : "ALNVALUE";
			where.appendStatement(" and " + table[1] + " in (select " + table[1] + " from " + table[0]
					+ " where assetattrid = :" + ++n + " and " + value + " = :" + ++n + ")");
			where.setObject(n - 1, table[0], "ASSETATTRID", spec.getString("ASSETATTRID"));
			where.setObject(n, table[0], value, value.equals("NUMVALUE") ? String.valueOf(spec.getDouble(value)) : spec.getString(value));
		}
		return where.format();
	}

	/** The classification at the end of a path of classification ids ("A \ B \ C"), or null. */
	public MboRemote getClassStructureFromPath(UserInfo userInfo, String path) throws MXException, RemoteException {
		MboRemote found = null;
		String parent = null;
		for (String id : path.split("\\\\")) {
			MboSetRemote set = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
			SqlFormat sql = new SqlFormat("classificationid = :1" + (parent == null ? "" : " and parent = :2"));
			sql.setObject(1, "CLASSSTRUCTURE", "CLASSIFICATIONID", id.trim());
			sql.setObject(2, "CLASSSTRUCTURE", "PARENT", parent);
			set.setWhere(sql.format());
			found = set.getMbo(0);
			if (found == null)
				return null;
			parent = found.getString("CLASSSTRUCTUREID");
		}
		return found;
	}
}
