/*
 * FreeMarker method that takes two date arguments and returns the span between them as a Maximo
 * duration string, computed in hours, for example 8.5 for 09:00 to 17:30.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.SimpleDate;
import freemarker.template.TemplateModelException;

import psdi.util.MXFormat;

public class DurationTemplateMethod extends ParamTemplateMethod2{

	public Object exec(Object startValue,Object endValue)throws TemplateModelException{
		SimpleDate startDate = (SimpleDate) startValue;
		SimpleDate endDate = (SimpleDate) endValue;
		String date = formatDuration(( (endDate.getAsDate().getTime() - startDate.getAsDate().getTime()) / 1000.0 / 60.0 / 60.0));
		return date;
	}

	/**
	 * A null duration is formatted as zero hours.
	 */
	public String formatDuration(Double durationInDouble){
		if(null == durationInDouble){
			durationInDouble = 0.0;
		}
		return MXFormat.doubleToDuration(durationInDouble);
	}

}
