/*
 * Root data map for FreeMarker tooltip templates, preloaded with four callable methods: label
 * lookup through the bean, duration between two dates, and time formatting in the user's time zone
 * or the server's default zone.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

import java.util.HashMap;
import java.util.TimeZone;

public class BaseSchedulerTooltipModel extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public BaseSchedulerTooltipModel(AbstractTreeGridMiniAppBean bean) {
		super();
		
		put("label", new LabelTemplateMethod(bean));
		put("duration", new DurationTemplateMethod());
		put("userTime", new TimeTemplateMethod(bean.getUserInfo().getLocale(), bean.getUserInfo().getTimeZone()));
		put("serverTime", new TimeTemplateMethod(bean.getUserInfo().getLocale(), TimeZone.getDefault()));
	}

}
