// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values and functions: "name" gives the value's text, "fn:a,b" the function's result for
 * the arguments a and b; an unknown function gives null.
 */
public class FunctionMapResolver implements MapResolver, TextReplacement.TextResolver {

	/** A function of the resolver's values. */
	public interface FunctionResolver {
		String resolve(MapResolver resolver, String functionName, String[] args);
	}

	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, FunctionResolver> functions = new HashMap<String, FunctionResolver>();

	public FunctionMapResolver() {
	}

	public FunctionMapResolver(Map<String, ?> values) {
		if (values != null)
			this.values.putAll(values);
	}

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public void addFunction(String name, FunctionResolver function) {
		functions.put(name, function);
	}

	/** The text of a value (null stays null). */
	protected String coerce(String key, Object value) {
		return value == null ? null : value.toString();
	}

	public String resolve(String expression) {
		if (expression == null)
			return null;
		int colon = expression.indexOf(':');
		if (colon < 0)
			return coerce(expression, values.get(expression));
		String name = expression.substring(0, colon);
		FunctionResolver function = functions.get(name);
		String args = expression.substring(colon + 1);
		return function == null ? null : function.resolve(this, name, args.isEmpty() ? new String[0] : args.split(","));
	}
}
