// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.assetcatalog;

import psdi.util.MXException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The classifications, looked up for an object and attribute. */
public class ClassStructureSet extends MboSet implements ClassStructureSetRemote {

	private String originatingObject;
	private String originatingAttribute;
	private boolean lookup;

	public ClassStructureSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setOriginatingObjectAndAttribute(String objectName, String attribute, MboRemote owner) {
		originatingObject = objectName;
		originatingAttribute = attribute;
	}

	public void setIsLookup(boolean lookup) {
		this.lookup = lookup;
	}

	/** Reads the classifications again for another record. */
	public void reSetForNewUniqueId(String uniqueId) throws MXException {
		reset();
	}

	public void setOriginatingObject(String objectName) {
		originatingObject = objectName;
	}

	/** The object the classifications are looked up for. */
	public String getbjectNameForUseWith() {
		return originatingObject;
	}
}
