/*
 * Produces an HTML attribute fragment: it hides a template element when a value is absent or
 * false-like, and otherwise exposes the value as a val attribute. The value is read according to
 * the type of the resolver's data: activities through ActivityTextResolver with a fallback to
 * resolve, resources through ResourceTextResolver, and maps directly.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

import java.util.Map;

/**
 * This function provides conditional logic for a field, if this value does not exist,
 * it will return a style attribute hiding the element, otherwise it will return a val attribute
 */
public class HasFunction implements GanttTextResolver.TextFunction {
	public static final String FUNCTION_NAME = "has";
	public static final GanttTextResolver.TextFunction INSTANCE = new HasFunction();

	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
		Object val;

		if (textResolver.getData() instanceof IMXActivity) {
			val = ((ActivityTextResolver) textResolver).getProperty((IMXActivity) textResolver.getData(), fValue);
			if (val == null) {
				// Let's try and use the resolve function
				val = ((ActivityTextResolver) textResolver).resolve(fValue);
			}

		} else if (textResolver.getData() instanceof IMXResource) {
			val = ((ResourceTextResolver) textResolver).getProperty((IMXResource) textResolver.getData(), fValue);
		} else if (textResolver.getData() instanceof Map) {
			val = ((Map) textResolver.getData()).get(fValue);
		} else {
			val = null;
		}

		// Hidden when the value is null, blank, "N", false or numeric zero. For example, 0.0 hides
		// the element, while 2 gives " val='2' ".
		if (val == null || String.valueOf(val).trim().length() == 0 || "N".equals(val) || Boolean.FALSE.equals(val) || ((val instanceof Number) && ((Number)val).doubleValue()==0.0)) {
			return " style=\"display:none\" ";
		} else {
			return " val='" + escapeAttribute(String.valueOf(val)) + "' ";
		}
	}

	/**
	 * Escapes the characters that could close the quoted attribute or start markup, so it's
	 * becomes it&#39;s.
	 */
	private static String escapeAttribute(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
