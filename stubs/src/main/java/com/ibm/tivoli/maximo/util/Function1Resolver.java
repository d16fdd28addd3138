// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

/** A function of one argument (the first one given; null when none is). */
public abstract class Function1Resolver implements FunctionMapResolver.FunctionResolver {

	public abstract String resolve(MapResolver resolver, String functionName, String arg1);

	public String resolve(MapResolver resolver, String functionName, String[] args) {
		return resolve(resolver, functionName, args.length > 0 ? args[0] : null);
	}
}
