package cpc.app.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Vector;

/**
 * String helpers of the customer beans. Beans carry a where clause in a URL as
 * encode(string2Unicode(where)); the page or servlet that receives it reverses this with
 * unicode2String(decode(value)).
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Every character as a \\uXXXX escape. */
	public static String string2Unicode(String str) {
		if (str == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			sb.append(String.format("\\u%04x", (int) str.charAt(i)));
		}
		return sb.toString();
	}

	/** Turns \\uXXXX escapes back into characters; other characters stay as they are. */
	public static String unicode2String(String str) {
		if (str == null)
			return null;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < str.length()) {
			if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(str.charAt(i++));
			}
		}
		return sb.toString();
	}

	/** URL-safe form of a string: it passes through a query string unchanged. */
	public static String encode(String str) {
		if (str == null)
			return null;
		// The string is encoded as UTF-8 bytes in the URL alphabet without padding, so "ab"
		// encodes as YWI, and decode accepts it without the missing =.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String str) {
		if (str == null)
			return null;
		return new String(Base64.getUrlDecoder().decode(str), StandardCharsets.UTF_8);
	}

	/** True when the text is a whole number (an optional sign, then digits only). */
	public static boolean isInteger(String str) {
		if (isEmpty(str))
			return false;
		try {
			// Values outside the int range, such as 3000000000, are not counted as integers.
			Integer.parseInt(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The text as a fixed-width field of len characters: mode 0 aligns it left and fills the
	 * right with blanks, any other mode aligns it right; a longer text is cut to len.
	 */
	public static String formatString(String str, int len, int mode) {
		String text = str == null ? "" : str;
		// Examples: ("AB", 4, 0) gives "AB  ", ("AB", 4, 1) gives "  AB", and ("ABCDE", 3, 0)
		// gives "ABC".
		if (text.length() >= len)
			return text.substring(0, len);
		StringBuffer fill = new StringBuffer();
		for (int i = text.length(); i < len; i++)
			fill.append(' ');
		return mode == 0 ? text + fill : fill + text;
	}

	/** A number as a key of len digits with leading zeros, e.g. ("2", 4) gives "0002". */
	public static String formatDigit(String str, int len) {
		StringBuffer sb = new StringBuffer(str == null ? "" : str.trim());
		// A text longer than len is kept whole, so ("12345", 3) stays 12345, while null gives len
		// zeros.
		while (sb.length() < len)
			sb.insert(0, '0');
		return sb.toString();
	}

	/** True when the list holds the text. */
	public static boolean checkExist(Vector<?> list, String str) {
		return list != null && list.contains(str);
	}
}
