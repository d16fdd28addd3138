// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

/** HTML text: character entities back to characters. */
public class HTML {

	public static String decode(String value) {
		if (value == null)
			return null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("&(#x?[0-9a-fA-F]+|lt|gt|amp|quot|apos|nbsp);").matcher(value);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String ch = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\""
					: e.equals("apos") ? "'" : e.equals("nbsp") ? "\u00a0"
							: new String(Character.toChars(e.startsWith("#x") || e.startsWith("#X")
									? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
			m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(ch));
		}
		m.appendTail(out);
		return out.toString();
	}
}
