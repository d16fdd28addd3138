// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the expressions of a text with what a resolver gives for them: "{{expr}}" (mustache)
 * or "$name" and "$fn(args)" (prefix dollar; the function's expression is "fn:args"). An
 * expression the resolver gives null for stays as written.
 */
public class TextReplacement {

	/** Gives the text of an expression: "name" or "function:arguments". */
	public interface TextResolver {
		String resolve(String expression);
	}

	private static final Pattern MUSTACHE = Pattern.compile("\\{\\{\\s*(.*?)\\s*\\}\\}");
	private static final Pattern DOLLAR = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)(?:\\(([^)]*)\\))?");

	private final TextResolver resolver;
	private final boolean mustache;

	private TextReplacement(TextResolver resolver, boolean mustache) {
		this.resolver = resolver;
		this.mustache = mustache;
	}

	public static TextReplacement newMustacheTextReplacement(TextResolver resolver) {
		return new TextReplacement(resolver, true);
	}

	public static TextReplacement newPrefixDollarTextReplacement(TextResolver resolver) {
		return new TextReplacement(resolver, false);
	}

	public String doReplacements(String text) {
		if (text == null)
			return null;
		Matcher m = (mustache ? MUSTACHE : DOLLAR).matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String expression = mustache ? m.group(1) : m.group(2) == null ? m.group(1) : m.group(1) + ":" + m.group(2);
			String value = resolver.resolve(expression);
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
