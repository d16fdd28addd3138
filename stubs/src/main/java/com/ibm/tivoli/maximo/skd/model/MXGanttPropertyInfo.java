// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** A column of the scheduler's views. */
public class MXGanttPropertyInfo implements IMXGanttPropertyInfo {

	private final String propertyName;
	private final int dataType;
	private final String title;
	private boolean alwaysVisible = true;
	private boolean showTable = true;

	public MXGanttPropertyInfo(String propertyName, int dataType, String title) {
		this.propertyName = propertyName;
		this.dataType = dataType;
		this.title = title;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public int getDataType() {
		return dataType;
	}

	public String getTitle() {
		return title;
	}

	public void setAlwaysVisible(boolean alwaysVisible) {
		this.alwaysVisible = alwaysVisible;
	}

	/** Whether the column shows in the table (else only the gantt uses it). */
	public boolean isShowTable() {
		return showTable;
	}

	public void setShowTable(boolean showTable) {
		this.showTable = showTable;
	}
}
