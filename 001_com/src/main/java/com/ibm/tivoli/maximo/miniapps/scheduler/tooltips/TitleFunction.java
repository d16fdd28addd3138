/*
 * Template function that turns a property name into the column title from the resolver's column
 * info, and returns the name unchanged when the resolver has no info for it.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

public class TitleFunction implements GanttTextResolver.TextFunction {
	public static final String FUNCTION_NAME = "title";
	public static final GanttTextResolver.TextFunction INSTANCE = new TitleFunction();
	
	@Override
	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
		IMXGanttPropertyInfo info = textResolver.getColumnInfo(fValue);
		if (info != null){
			return textResolver.getColumnInfo(fValue).getTitle();
		}else{
			return fValue;
		}		
	}
}
