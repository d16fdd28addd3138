/*
 * Base for one-argument FreeMarker methods: the list entry point passes the first argument to exec
 * and returns getDefaultNull() when the list is null, empty or starts with null.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public abstract class ParamTemplateMethod1 implements TemplateMethodModelEx {

	public Object exec(List args) throws TemplateModelException {
		if (args == null || args.size() == 0 || args.get(0) == null){
			return getDefaultNull();
		}
		return exec(args.get(0));
	}
	
	protected Object getDefaultNull(){
		return null;
	}
	
	abstract protected Object exec(Object arg) throws TemplateModelException;

}
