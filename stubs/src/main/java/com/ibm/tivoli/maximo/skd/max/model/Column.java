// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

/**
 * A column of the paged schedule's grid: the property it shows (its id), its title, its data type
 * (the platform's types: 3 date, 4 date and time, 0 text), width, and what the user may do with it.
 */
public class Column {

	private final String id;
	private final String label;
	private final int dataType;
	private int width = 100;
	private boolean visible = true;
	private boolean editable;

	public Column(String id, String label, int dataType) {
		this.id = id;
		this.label = label;
		this.dataType = dataType;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public int getDataType() {
		return dataType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean canEdit() {
		return editable;
	}

	public boolean canFilter() {
		return true;
	}

	public boolean canGroup() {
		return true;
	}

	public boolean canHide() {
		return true;
	}

	public boolean canSort() {
		return true;
	}
}
