/*
 * Template function that returns an inline display:none style when the named value is null or
 * blank after trimming, and an empty string otherwise, so empty fields are hidden.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.util.Function1Resolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class HasFunction extends Function1Resolver {

	public static final HasFunction INSTANCE = new HasFunction();
	
	public String resolve(MapResolver resolver,String functionName, String arg1) {
		Object val = resolver.resolve(arg1);
		if(val == null || String.valueOf(val).trim().length()==0){
			return " style=\"display:none\" ";
		}
		return "";
	}

	
}
