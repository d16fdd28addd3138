// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

/** Text to be written into a JavaScript string literal. */
public class Javascript {

	public static String escape(String value) {
		if (value == null)
			return null;
		StringBuilder out = new StringBuilder();
		for (char ch : value.toCharArray()) {
			switch (ch) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			case '<': out.append("\\x3C"); break;
			default: out.append(ch);
			}
		}
		return out.toString();
	}
}
