/*
 * Builds a small map describing one histogram bucket and resolves tooltip tags from it; dates are
 * printed in UTC, and "duration" formats an hour count already stored in the map rather than
 * computing one from an activity.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

/**
 * This class is able to resolve text about a specific bucket in a histogram
 */
public class BucketTextResolver extends GanttTextResolver<Map<String, Object>> {
	
	public BucketTextResolver(AbstractTreeGridMiniAppBean.BucketInfo bucketInfo, IMXGanttModel model, UserInfo info) {
		super(new HashMap(), model, info);
		addFunction("duration", DurationFormatFunction.INSTANCE);
		// Without a data set the map stays empty, so every tag resolves to empty text.
		if (bucketInfo.bucketDataSet != null) {
			data.put("bucket_description", "-");
			data.put("bucket_num", "-");
			data.put("bucket_start", bucketInfo.dateRange.getStart());
			data.put("bucket_end", bucketInfo.dateRange.getEnd());
			// Stored as hours so a "duration:bucket_duration" tag can format it through
			// DurationFormatFunction.
			data.put("bucket_duration", duration((Date) bucketInfo.dateRange.getStart(), (Date) bucketInfo.dateRange.getEnd()));												
		}
	}
	
	private double duration(Date start, Date end){
		// Milliseconds to hours: a 90-minute bucket gives 5,400,000 / 1000 / 60 / 60 = 1.5.
		return ((end.getTime() -start.getTime())/1000.0)/60.0/60.0;	
	}

	public Object getProperty(Map<String, Object> data, String in) {
		return data.get(in);
	}

	public IMXGanttPropertyInfo getColumnInfo(String in) {
		return null;
	}
	
	@Override
	protected boolean formatDateAsUTC() {
		return true;
	}

	public Collection<String> getPropertyNames(Map<String, Object> data) {
		return data.keySet();
	}
	
}
