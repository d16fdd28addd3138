// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util.buckets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;

/** Values over ranges of time, as added. */
public class ShiftDataSet implements IDataSet {

	private String name;
	private String key;
	private final List<DateRangeWithValue> data = new ArrayList<DateRangeWithValue>();

	public ShiftDataSet(String name) {
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void addData(Date start, Date end, double value) {
		data.add(new DateRangeWithValue(start, end, value));
	}

	public List<DateRangeWithValue> getData() {
		return data;
	}
}
