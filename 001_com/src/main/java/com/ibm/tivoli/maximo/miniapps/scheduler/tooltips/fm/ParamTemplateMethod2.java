/*
 * Base for two-argument FreeMarker methods: exec receives both arguments only when exactly two are
 * given, and any other count or a null list returns getDefaultNull(), which is null unless
 * overridden.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public abstract class ParamTemplateMethod2 implements TemplateMethodModelEx {

	public Object exec(List args) throws TemplateModelException {
		if (args == null || args.size() != 2){
			return getDefaultNull();
		}
			
		return exec(args.get(0), args.get(1));
	}
	protected Object getDefaultNull(){
		return null;
	}
	protected abstract Object exec(Object val1, Object val2)throws TemplateModelException;

}
