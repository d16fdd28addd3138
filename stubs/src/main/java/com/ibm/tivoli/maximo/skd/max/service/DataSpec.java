// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.service;

import java.util.ArrayList;
import java.util.List;

import com.ibm.tivoli.maximo.skd.max.model.Sort;

/** What the pages of a schedule hold: rows per page and the sort; a change is told to the listener. */
public class DataSpec {

	private int pageSize;
	private final List<Sort> sorts = new ArrayList<Sort>();
	private final Runnable onChange;

	public DataSpec(int pageSize, Runnable onChange) {
		this.pageSize = pageSize;
		this.onChange = onChange;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<Sort> getSorts() {
		return sorts;
	}

	public boolean hasSort() {
		return !sorts.isEmpty();
	}

	/** The pages are made again on the next fetch. */
	public void notifyChanged() {
		onChange.run();
	}
}
