// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util.buckets;

import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;

/** A named set of values over ranges of time. */
public interface IDataSet {

	void setName(String name);

	void setKey(String key);

	void addData(Date start, Date end, double value);

	List<DateRangeWithValue> getData();
}
