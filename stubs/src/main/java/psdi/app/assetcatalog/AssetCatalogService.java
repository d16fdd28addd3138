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
 * CLASSSTRUCTUREID, CLASSIFICATIONID, PARENT) found by their path. The stand-in searches by
 * classification only, not by attribute values.
 */
public class AssetCatalogService implements AssetCatalogServiceRemote {

	private MboSetRemote attributesSearchSet;

	public void setAttributesSearchMboSet(MboSetRemote set) {
		attributesSearchSet = set;
	}

	/** The rows of the classification; a search by attribute values is not carried out. */
	public String classAndAttributesSearch(UserInfo userInfo, String objectName, MboRemote classStructure, MboSetRemote specs)
			throws MXException, RemoteException {
		for (int i = 0; specs != null && specs.getMbo(i) != null; i++)
			if (!specs.getMbo(i).isNull("ALNVALUE") || !specs.getMbo(i).isNull("NUMVALUE"))
				throw new MXUnsupportedException("search by attribute values");
		return "classstructureid = '" + SqlFormat.getSQLString(classStructure.getString("CLASSSTRUCTUREID")) + "'";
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
