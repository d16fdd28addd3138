// Stand-in for the platform's appointment-action description of the same name (the platform is not
// in the repository): an action the appointment-book viewer offers and the dialog it opens.
package com.ibm.tivoli.maximo.appt.model;

public class ApptActionInfo {

	private String actionName;
	private String dialogName;
	private String objectName;
	private String title;

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getDialogName() {
		return dialogName;
	}

	public void setDialogName(String dialogName) {
		this.dialogName = dialogName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
