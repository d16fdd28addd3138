// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.model.general.IlvGeneralResource;

/** A resource of a scheduler project; its id is the row's key and organization, as CODE_ORG. */
public class MXResource extends IlvGeneralResource implements IMXResource {

	private Object userData;

	public MXResource(String id, String name) {
		super(id, name, 1);
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		userData = data;
	}
}
