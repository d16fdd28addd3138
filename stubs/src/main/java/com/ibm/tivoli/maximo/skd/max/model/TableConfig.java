// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The columns of the paged schedule's grid, in order; the locked ones stay left when scrolling. */
public class TableConfig {

	private final Map<String, Column> columns = new LinkedHashMap<String, Column>();
	private final List<Column> locked = new ArrayList<Column>();

	public void addColumn(Column column, boolean isLocked) {
		columns.put(column.getId(), column);
		if (isLocked)
			locked.add(column);
	}

	/** The column of that id, or null. */
	public Column getColumn(String id) {
		return columns.get(id);
	}

	public List<Column> getColumns() {
		return new ArrayList<Column>(columns.values());
	}

	public List<Column> getLockedColumns() {
		return locked;
	}

	/** The columns of any of those data types. */
	public List<Column> getColumnsForMaxType(int[] types) {
		List<Column> of = new ArrayList<Column>();
		for (Column c : columns.values())
			for (int t : types)
				if (c.getDataType() == t)
					of.add(c);
		return of;
	}
}
