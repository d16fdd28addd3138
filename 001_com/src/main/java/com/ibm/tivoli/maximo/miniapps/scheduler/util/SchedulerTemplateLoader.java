package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

import freemarker.cache.TemplateLoader;

import java.io.Reader;
import java.io.StringReader;

/** FreeMarker's templates of the scheduler's views: the views' runtime files (tooltips/NAME.ftl, ...). */
public class SchedulerTemplateLoader implements TemplateLoader {

	private final AbstractTreeGridMiniAppBean bean;

	public SchedulerTemplateLoader(AbstractTreeGridMiniAppBean bean) {
		this.bean = bean;
	}

	/** The template's text, or null when the view has no such file. */
	public Object findTemplateSource(String name) {
		return bean.getApplicationResource(name);
	}

	public long getLastModified(Object templateSource) {
		return -1;
	}

	public Reader getReader(Object templateSource, String encoding) {
		return new StringReader((String) templateSource);
	}

	public void closeTemplateSource(Object templateSource) {
	}
}
