/*
 * Lets FreeMarker read templates through the mini-app bean given at construction. A name is looked
 * up as an application resource under fm/, and the returned text serves as the template source
 * itself, which getReader wraps unchanged.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

import freemarker.cache.TemplateLoader;

import java.io.Reader;
import java.io.StringReader;

/**
 * FreeMarker's templates of the scheduler's views: the views' runtime files under fm/ (fm/tooltips/NAME.ftl
 * for tooltips/NAME.ftl), apart from the plain templates of the same names that the views fill in by $name.
 */
public class SchedulerTemplateLoader implements TemplateLoader {

	private final AbstractTreeGridMiniAppBean bean;

	public SchedulerTemplateLoader(AbstractTreeGridMiniAppBean bean) {
		this.bean = bean;
	}

	/** The template's text, or null when the view has no such file. */
	public Object findTemplateSource(String name) {
		return bean.getApplicationResource("fm/" + name);
	}

	public long getLastModified(Object templateSource) {
		// -1 tells FreeMarker the modification time is unknown.
		return -1;
	}

	public Reader getReader(Object templateSource, String encoding) {
		// The source is the String that findTemplateSource returned, so the cast holds; the
		// encoding goes unused because the text is already decoded.
		return new StringReader((String) templateSource);
	}

	public void closeTemplateSource(Object templateSource) {
	}
}
