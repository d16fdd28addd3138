/*
 * Template function rgba(property, fallback, alpha) that resolves a property to a color, uses the
 * literal fallback when the value is blank, and renders it as a CSS rgba value.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class RGBAColorFunctionResolver implements FunctionMapResolver.FunctionResolver {

	public static final RGBAColorFunctionResolver FUNCTION = new RGBAColorFunctionResolver();
	public static final String RGBA_FUNCTION_NAME = "rgba";

	@Override
	public String resolve(MapResolver resolver, String functionName, String[] args) {
		if (args.length == 0){
			return null;
		}
		
		String color = resolver.resolve(args[0]);
		// Alpha defaults to fully opaque. A third argument such as 0.5 replaces it, and a
		// non-numeric one throws NumberFormatException.
		float alpha = 1;
		if (args.length > 2){
			alpha = Float.parseFloat(args[2]);
		}
		
		if ((color == null || color.trim().length() == 0) && args.length > 1){
			color = args[1];
		}
		
		return formatColor(color,alpha);
	}
	
	private String formatColor(String color, float alpha) {
		return ColorUtil.toRGBACSS(color, alpha);
	}

}
