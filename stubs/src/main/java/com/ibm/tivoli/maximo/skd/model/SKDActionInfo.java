// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/**
 * An action the scheduler's views offer on rows of one object: its name, title, dialog, the object
 * it applies to (or ALL), whether it takes several rows ("true"/"false") and the licence it needs.
 */
public class SKDActionInfo {

	private final String skdObjectName, actionName, title, dialogName, objectName, multiRec, license;

	public SKDActionInfo(String skdObjectName, String actionName, String title, String dialogName, String objectName,
			String multiRec, String license) {
		this.skdObjectName = skdObjectName;
		this.actionName = actionName;
		this.title = title;
		this.dialogName = dialogName;
		this.objectName = objectName;
		this.multiRec = multiRec;
		this.license = license;
	}

	public String getSKDObjectName() {
		return skdObjectName;
	}

	public String getActionName() {
		return actionName;
	}

	public String getTitle() {
		return title;
	}

	public String getDialogName() {
		return dialogName;
	}

	public String getObjectName() {
		return objectName;
	}

	/** "true" or "false", as the action's definition holds it. */
	public String getMultiRec() {
		return multiRec;
	}

	public String getLicense() {
		return license;
	}
}
