// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

/** One column the paged schedule's rows are sorted by. */
public class Sort {

	private final String column;
	private final SortOrder order;

	public Sort(String column, SortOrder order) {
		this.column = column;
		this.order = order;
	}

	public String getColumn() {
		return column;
	}

	public SortOrder getOrder() {
		return order;
	}
}
