/*
 * Template function color(property, fallback, steps) that resolves a property to a color, uses the
 * literal second argument when the resolved value is blank, and then darkens or lightens the
 * result.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class ColorFunctionResolver implements FunctionMapResolver.FunctionResolver {
	
	public static final ColorFunctionResolver FUNCTION = new ColorFunctionResolver();
	public static final String COLOR_FUNCTION_NAME = "color";

	@Override
	public String resolve(MapResolver resolver, String functionName, String[] args) {
		if (args.length == 0){
			return null;
		}
		
		String color = resolver.resolve(args[0]);
		if ((color == null || color.trim().length() == 0) && args.length > 1){
			color = args[1];
		}
		
		int darken = 0;
		if (args.length > 2){
			// A non-numeric third argument throws NumberFormatException.
			darken = Integer.parseInt(args[2]);
		}
		
		return formatColor(color, darken);
	}

	private String formatColor(String color, int darken) {
		String c = ColorUtil.toColor(color);
		
		if (darken == 0) return c;
		
		// Each step is applied once: darken 2 calls toDarkerColor twice, and -1 calls
		// toLighterColor once.
		for (int i=0;i<Math.abs(darken);i++){
			if (darken > 0){
				c = ColorUtil.toDarkerColor(c);
			}else{
				c = ColorUtil.toLighterColor(c);
			}
		}
		
		return c;
	}
}
