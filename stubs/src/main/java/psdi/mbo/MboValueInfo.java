// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.util.Map;

/** What the data dictionary says of an attribute of an object. */
public class MboValueInfo extends MboValueInfoStatic {

	private final String objectName;
	private final Integer sqlType;

	MboValueInfo(String objectName, String attribute, Map<String, Integer> sizes, Map<String, Integer> types) {
		super(objectName, attribute, sizes);
		this.objectName = objectName;
		this.sqlType = types.get(attribute);
	}

	/** The attribute's type code (see MboValueData.getTypeAsInt). */
	public int getTypeAsInt() {
		return MboValueData.typeCode(sqlType);
	}

	/** The field class named for the attribute in MAXATTRIBUTE (CLASSNAME), or null. */
	public String getClassName() {
		return psdi.server.MXServer.getMXServer().lookupValue("SELECT CLASSNAME FROM MAXATTRIBUTE WHERE OBJECTNAME = ? AND ATTRIBUTENAME = ?",
				objectName, getName());
	}
}
