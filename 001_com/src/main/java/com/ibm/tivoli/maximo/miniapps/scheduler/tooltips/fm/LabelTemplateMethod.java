/*
 * FreeMarker method with one argument that returns the bean's label for the argument's string
 * form; a missing argument yields null through the base class.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

import freemarker.template.TemplateModelException;

public class LabelTemplateMethod extends ParamTemplateMethod1 {
	private AbstractTreeGridMiniAppBean bean;
	
	public LabelTemplateMethod(AbstractTreeGridMiniAppBean bean){
		this.bean = bean;
	}

	@Override
	public Object exec(Object arg) throws TemplateModelException{
		return bean.label(arg.toString());
	}

}
