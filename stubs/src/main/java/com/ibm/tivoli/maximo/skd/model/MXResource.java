// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.model.general.IlvGeneralResource;

/** A resource of a scheduler project; its id is the row's key and organization, as CODE_ORG. */
public class MXResource extends IlvGeneralResource implements IMXResource {

	private final java.util.Map<String, Object> userData = new java.util.HashMap<String, Object>();

	/** The craft of the resource's first assignment. */
	private Object craft;

	public MXResource(String id, String name) {
		super(id, name, 1);
	}

	/**
	 * Beside its own properties, FWMTYPE and _REFOBJECTNAME (the kind of resource: LABOR or AMCREW, its _OBJECTNAME),
	 * FWMRESKEY (its labour code or crew) and CRAFT (the craft it was assigned as).
	 */
	@Override
	public Object getProperty(String property) {
		Object value = super.getProperty(property);
		Object type = super.getProperty("_OBJECTNAME");
		if (value != null || type == null)
			return value;
		if ("FWMTYPE".equals(property) || "_REFOBJECTNAME".equals(property))
			return type;
		if ("CRAFT".equals(property))
			return craft;
		if ("FWMRESKEY".equals(property))
			return super.getProperty("LABOR".equals(type) ? "LABORCODE" : type.toString());
		return null;
	}

	/** The craft the resource is assigned as, when it has none yet. */
	public void setCraft(Object craft) {
		if (this.craft == null)
			this.craft = craft;
	}

	/** What a view keeps on the resource under a key. */
	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object data) {
		userData.put(key, data);
	}
}
