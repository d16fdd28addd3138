/*
 * FreeMarker method that formats one date argument as a time string in the locale and time zone
 * fixed at construction, so one instance can render user time and another server time.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.SimpleDate;
import freemarker.template.TemplateModelException;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.util.MXFormat;

public class TimeTemplateMethod extends ParamTemplateMethod1 {

	private Locale locale;
	private TimeZone timeZone;
	
	public TimeTemplateMethod(Locale locale, TimeZone timeZone){
		this.locale = locale;
		this.timeZone = timeZone;
	}
	
	@Override
	public Object exec(Object arg) throws TemplateModelException{
			SimpleDate simpleDate = (SimpleDate) arg;
		return format(simpleDate.getAsDate());
	}
	
	public String format(Date date){
		return MXFormat.timeToString(date, locale, timeZone);
	}

}
