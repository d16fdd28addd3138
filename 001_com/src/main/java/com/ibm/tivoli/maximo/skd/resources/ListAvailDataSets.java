/*
 * Holds the daily, weekly and monthly availability bucket data sets for one resource. It returns
 * one of them based on the display code: "4" gives monthly, "3" gives weekly, and any other code
 * gives daily.
 */
package com.ibm.tivoli.maximo.skd.resources;

import com.ibm.tivoli.maximo.util.buckets.AbstractShiftBucketDataSet;
import com.ibm.tivoli.maximo.util.buckets.IDataSet;

import java.util.List;

public class ListAvailDataSets {

	public 	AbstractShiftBucketDataSet dailyShiftBucket = null;
	public	AbstractShiftBucketDataSet weeklyShiftBucket = null;
	public	AbstractShiftBucketDataSet monthlyShiftBucket = null;
	public  List<IDataSet> shiftBuckets = null;
	public  String resourceDisplay;

	public ListAvailDataSets(String resourceDisplay) {
		this.resourceDisplay = resourceDisplay;
	}

	public boolean isBucketDataSet() {
		return ("2".equals(resourceDisplay) || "3".equals(resourceDisplay) || ("4".equals(resourceDisplay)));
	}

	public AbstractShiftBucketDataSet getSelectedDataSet() {
		// A null code is replaced by "2" and stored, so isBucketDataSet returns true after this
		// call.
		if (resourceDisplay == null) {
			resourceDisplay = "2";
		}
		switch (resourceDisplay) {
		case "4":
			return monthlyShiftBucket;
		case "3":
			return weeklyShiftBucket;
		case "2":
		default:
			return dailyShiftBucket;
		}
	}
}
