/*
 * Template function prop(name, default) that resolves the named property through the map resolver
 * and returns the literal default when the result is null or whitespace only.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class PropertyFunctionResolver implements FunctionMapResolver.FunctionResolver {
	public static final PropertyFunctionResolver FUNCTION = new PropertyFunctionResolver();
	public static final String PROP_FUNCTION_NAME = "prop";

	@Override
	public String resolve(MapResolver resolver, String functionName, String[] args) {
		if (args.length == 0){
			return null;
		}
		
		String propName = args[0];
		String defaultPropValue = null;
		if (args.length > 1){
			defaultPropValue = args[1];
		}
		
		String propValue = resolver.resolve(propName);
		// Without a second argument, a blank resolved value is returned unchanged, so callers may
		// receive whitespace or null.
		if ((propValue == null || propValue.trim().length() == 0) && defaultPropValue != null){
			propValue = defaultPropValue;
		}
		
		return propValue;
	}
}
