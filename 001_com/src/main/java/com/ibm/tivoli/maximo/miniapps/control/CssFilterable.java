package com.ibm.tivoli.maximo.miniapps.control;

/**
 * Interface for controls that need to transform CSS styles
 * in some way before it's passed on to the JSP.
 */
public interface CssFilterable {
	/**
	 * Returns the CSS to use. The control is passed in so the result can depend on it.
	 */
	public abstract String filterCss(String css, MiniAppControl control);
}
