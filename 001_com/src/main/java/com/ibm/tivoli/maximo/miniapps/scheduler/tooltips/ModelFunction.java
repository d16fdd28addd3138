/*
 * Answers model-related tags for comparison views. "iscompare" shows or hides an element depending
 * on which instance handles it. "scenarioname" and "scenariotitle" return text only on the compare
 * variant. Every other argument, and every argument except iscompare on the normal variant, gives
 * empty text.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

public class ModelFunction implements GanttTextResolver.TextFunction {
	public static final String FUNCTION_NAME = "model";
	public static final ModelFunction NORMAL_MODEL_FUNCTION = new ModelFunction(false);
	public static final ModelFunction COMPARE_MODEL_FUNCTION = new ModelFunction(true);
	
	private boolean isCompare;	
	/**
	 * When set, this takes precedence over the model's scenario name.
	 */
	private String scenarioName = null;
	
	public ModelFunction(boolean isCompare) {
		this (isCompare, null);		
	}
	
    public ModelFunction(boolean isCompare, String scenarioName) {		
    	this.isCompare = isCompare;
    	this.scenarioName = scenarioName;
	}

	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
        if ("iscompare".equalsIgnoreCase(fValue)) {
        	return isCompare ? "" : " style=\"display:none\" ";
        }
        else if (isCompare) {
			if ("scenarioname".equalsIgnoreCase(fValue)) {
				// check scenario name first, then model value
				return (this.scenarioName != null) ? this.scenarioName :
					 textResolver.getModel().getScenarioName(); 
			}
			
			else if ("scenariotitle".equalsIgnoreCase(fValue)) {
				return textResolver.getModel().getLocalizedScenarioFieldTitle();				
			}
        }
        return "";
    }
}
