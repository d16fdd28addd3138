// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.HashMap;

/** A column of resources, with the applications its values link to, per kind of resource (_REFOBJECTNAME). */
public interface IMXResourcePropertyInfo extends IMXGanttPropertyInfo {

	/** The applications (name to description) a value of that kind of resource links to. */
	HashMap<String, String> getApplinkAppList(String objectName);

	/** The object the linked applications show. */
	String getApplinkObject(String objectName);

	/** The attribute of that object the value is. */
	String getAttrName(String objectName);
}
