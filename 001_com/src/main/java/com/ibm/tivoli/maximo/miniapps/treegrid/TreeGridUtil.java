package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.security.UserInfo;

/**
 * Date conversion and value writing shared by the grid views. The grid shows its date numbers as
 * UTC, so a date the user must see in his own zone is sent as the UTC time that has the same
 * wall-clock fields.
 */
public class TreeGridUtil
{
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * What the serializers need to know about the user and which fields to send.
	 */
	public interface ITGSerializationHelper
	{
		public TimeZone getUserTimeZone();
		public UserInfo getUserInfo();
		public boolean isSerializable(String field, Object val);
		public boolean isModelRefresh();
		public void setModelRefresh(boolean modelRefresh);
	}

	/**
	 * The wall clock of d in tz, as grid milliseconds.
	 */
	public static long toTreeGridDate(Date d, TimeZone tz)
	{
		long t = d.getTime();
		return t + tz.getOffset(t);
	}

	/**
	 * Reverse of toTreeGridDate: the date whose wall clock in tz has the fields of the grid value.
	 */
	public static Date fromTreeGridDate(long date, TimeZone tz)
	{
		Calendar grid = Calendar.getInstance(UTC);
		grid.setTimeInMillis(date);
		Calendar c = Calendar.getInstance(tz);
		c.clear();
		c.set(grid.get(Calendar.YEAR), grid.get(Calendar.MONTH), grid.get(Calendar.DAY_OF_MONTH),
				grid.get(Calendar.HOUR_OF_DAY), grid.get(Calendar.MINUTE), grid.get(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, grid.get(Calendar.MILLISECOND));
		return c.getTime();
	}

	/**
	 * The instant of d unshifted, for grids that show UTC.
	 */
	public static long toTreeGridUTCDate(Date d)
	{
		return d.getTime();
	}

	/**
	 * Reverse of toTreeGridUTCDate.
	 */
	public static Date toMaximoDate(long date)
	{
		return new Date(date);
	}

	/**
	 * Writes name and value when the helper lets the field through; a null value writes nothing.
	 * Dates are shifted to the user's time zone, and values that are no string, number or
	 * boolean are written as their text.
	 */
	public static void write(TGJsonWriter w, String name, Object value, ITGSerializationHelper helper) throws IOException
	{
		if (value == null || !helper.isSerializable(name, value))
		{
			return;
		}
		w.name(name);
		if (value instanceof String)
			w.value((String) value);
		else if (value instanceof Boolean)
			w.value(((Boolean) value).booleanValue());
		else if (value instanceof Number)
			w.value((Number) value);
		else if (value instanceof Date)
			w.value(toTreeGridDate((Date) value, helper.getUserTimeZone()));
		else
			w.value(String.valueOf(value));
	}

	/**
	 * Puts the user's number separators, day and month names and first week day into Lang.Format
	 * of the layout jo.
	 */
	public static void addCommonLangCFG(JSONObject jo, UserInfo userInfo)
	{
		Locale loc = userInfo.getLocale();
		JSONObject lang = (JSONObject) jo.get("Lang");
		if (lang == null)
		{
			lang = new JSONObject();
			jo.put("Lang", lang);
		}
		JSONObject format = (JSONObject) lang.get("Format");
		if (format == null)
		{
			format = new JSONObject();
			lang.put("Format", format);
		}
		DecimalFormatSymbols nums = DecimalFormatSymbols.getInstance(loc);
		format.put("DecimalSeparator", String.valueOf(nums.getDecimalSeparator()));
		format.put("GroupSeparator", String.valueOf(nums.getGroupingSeparator()));
		DateFormatSymbols dates = DateFormatSymbols.getInstance(loc);
		format.put("LongDayNames", names(dates.getWeekdays(), 1, 8));
		format.put("ShortDayNames", names(dates.getShortWeekdays(), 1, 8));
		format.put("LongMonthNames", names(dates.getMonths(), 0, 12));
		format.put("ShortMonthNames", names(dates.getShortMonths(), 0, 12));
		format.put("AMDesignator", dates.getAmPmStrings()[0]);
		format.put("PMDesignator", dates.getAmPmStrings()[1]);
		// The grid counts week days from 0 (Sunday), Calendar from 1.
		format.put("FirstWeekDay", Calendar.getInstance(loc).getFirstDayOfWeek() - 1);
	}

	private static String names(String[] all, int from, int to)
	{
		return String.join(",", Arrays.copyOfRange(all, from, to));
	}
}
