// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Values to and from their display form. The stand-in writes dates as yyyy-MM-dd HH:mm:ss,
 * numbers without grouping, yes/no as Y/N (stored as 1/0) and durations as hours:minutes,
 * whatever the locale.
 */
public class MXFormat {

	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "HH:mm:ss";
	private static final String[] PARSED = { "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy",
			"HH:mm:ss", "HH:mm" };

	/** The display form of a value read from a table or set on a row. */
	public static String toDisplay(Object value) {
		if (value == null)
			return "";
		if (value instanceof Boolean)
			return (Boolean) value ? "Y" : "N";
		if (value instanceof java.sql.Date)
			return new SimpleDateFormat(DATE).format((Date) value);
		if (value instanceof java.sql.Time)
			return new SimpleDateFormat(TIME).format((Date) value);
		if (value instanceof Date)
			return dateTimeToString((Date) value);
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).stripTrailingZeros().toPlainString();
		if (value instanceof Double || value instanceof Float)
			return BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
		if (value instanceof byte[])
			return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
		return value.toString();
	}

	public static String dateTimeToString(Date date) {
		return format(date, DATE + " " + TIME, null);
	}

	/**
	 * The locale argument is ignored and only the time zone is applied, unlike the platform, which
	 * formats the date and time in the pattern of the given locale.
	 */
	public static String dateTimeToString(Date date, Locale locale, TimeZone timeZone) {
		return format(date, DATE + " " + TIME, timeZone);
	}

	public static String dateToString(Date date) {
		return format(date, DATE, null);
	}

	public static String timeToString(Date date) {
		return format(date, TIME, null);
	}

	public static String timeToString(Date date, Locale locale, TimeZone timeZone) {
		return format(date, TIME, timeZone);
	}

	private static String format(Date date, String pattern, TimeZone timeZone) {
		if (date == null)
			return "";
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		if (timeZone != null)
			f.setTimeZone(timeZone);
		return f.format(date);
	}

	public static String getDatePattern(Locale locale) {
		return DATE;
	}

	public static String getDisplayTimePattern(Locale locale) {
		return TIME;
	}

	/** The date of a text in one of the forms the stand-in writes or reads. */
	public static Date stringToDateTime(String value) throws MXException {
		if (value == null || value.trim().isEmpty())
			return null;
		for (String pattern : PARSED) {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			try {
				return f.parse(value.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		throw new MXApplicationException("system", "invaliddate", new Object[] { value });
	}

	public static Date stringToDate(String value) throws MXException {
		return stringToDateTime(value);
	}

	public static Date stringToTime(String value) throws MXException {
		return stringToDateTime(value);
	}

	public static double stringToDouble(String value) throws MXException {
		try {
			return Double.parseDouble(value.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			throw new MXApplicationException("system", "invalidnumber", new Object[] { value });
		}
	}

	/**
	 * The locale is ignored here: the text never has grouping separators and always uses a point
	 * for decimals, unlike the platform, which writes the locale's separators.
	 */
	public static String doubleToString(double value, Locale locale) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	public static String doubleToString(double value, int decimals, Locale locale) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	public static String intToString(int value, Locale locale) {
		return Integer.toString(value);
	}

	public static String longToString(long value, Locale locale) {
		return Long.toString(value);
	}

	/** True for Y, 1 and true (any case). */
	public static boolean stringToBoolean(String value) {
		return value != null && (value.trim().equalsIgnoreCase("Y") || value.trim().equals("1")
				|| value.trim().equalsIgnoreCase("true"));
	}

	public static boolean stringToBoolean(String value, Locale locale) {
		return stringToBoolean(value);
	}

	public static String booleanToString(boolean value, Locale locale) {
		return value ? getDisplayYesValue(locale) : getDisplayNoValue(locale);
	}

	public static String getDisplayYesValue(Locale locale) {
		return "Y";
	}

	public static String getDisplayNoValue(Locale locale) {
		return "N";
	}

	public static String getStoreYesValue() {
		return "1";
	}

	public static String getStoreNoValue() {
		return "0";
	}

	/** The stored form (1/0) of a displayed yes/no value. */
	public static String convertToStoreYNValue(String value, Locale locale) {
		return stringToBoolean(value) ? getStoreYesValue() : getStoreNoValue();
	}

	/** Hours of a duration written as hours:minutes (or as a number of hours). */
	public static double durationToDouble(String value) throws MXException {
		if (value == null || value.trim().isEmpty())
			return 0;
		String[] parts = value.trim().split(":");
		if (parts.length == 1)
			return stringToDouble(parts[0]);
		double hours = stringToDouble(parts[0]);
		return hours + Math.copySign(stringToDouble(parts[1]) / 60, hours == 0 && value.trim().startsWith("-") ? -1 : hours);
	}

	public static String doubleToDuration(double hours) {
		long minutes = Math.round(Math.abs(hours) * 60);
		return (hours < 0 ? "-" : "") + minutes / 60 + ":" + String.format("%02d", minutes % 60);
	}
}
