// Stand-in for the platform's map web utility of the same name (the platform is not in the
// repository): coordinates typed in the user's language, stored in one plain form.
package com.ibm.tivoli.maximo.map;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class MapWebUtils {

	/**
	 * A list of numbers as the language writes them ("45,5;-73,6" in French, "45.5,-73.6" in
	 * English) becomes "45.5,-73.6". Text that is not such a list is returned as it is.
	 */
	public String handlerStringCoords(String coords, String langCode) {
		if (coords == null || coords.trim().isEmpty())
			return coords;
		Locale locale = langCode == null ? Locale.ENGLISH : Locale.forLanguageTag(langCode.toLowerCase());
		char decimal = DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();
		String[] numbers = coords.trim().split(decimal == ',' ? "\\s*[;\\s]\\s*" : "\\s*[,;\\s]\\s*");
		NumberFormat format = NumberFormat.getInstance(locale);
		StringBuilder out = new StringBuilder();
		for (String number : numbers) {
			try {
				out.append(out.length() == 0 ? "" : ",").append(format.parse(number).doubleValue());
			} catch (ParseException e) {
				return coords;
			}
		}
		return out.toString();
	}
}
