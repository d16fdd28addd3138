/*
 * Converts between platform dates and the grid's millisecond values, and writes field values into
 * the grid's JSON. The serialization helper decides what is written and supplies the zone that
 * dates are shifted by. loadTreeGridLocalizedText builds the Lang object: addCommonLangCFG fills
 * Lang.Format from the user's locale, then Lang.Text is read from text.json and overridden one
 * message at a time.
 */
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.webclient.system.session.WebClientSession;

/**
 * Date conversion and value writing shared by the grid views. The grid shows its date numbers as
 * UTC, so a date the user must see in his own zone is sent as the UTC time that has the same
 * wall-clock fields.
 */
public class TreeGridUtil
{
	/**
	 * Reading a grid value in a UTC calendar yields exactly the wall-clock fields the grid shows.
	 */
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
		// The offset is taken at the instant itself, so daylight saving is respected: 12:00 UTC in
		// a zone two hours ahead gives the grid value of 14:00.
		return t + tz.getOffset(t);
	}

	/**
	 * Reverse of toTreeGridDate: the date whose wall clock in tz has the fields of the grid value.
	 */
	public static Date fromTreeGridDate(long date, TimeZone tz)
	{
		// The fields are copied rather than an offset subtracted, because the offset of the result
		// depends on the result itself: grid 14:00 in that same zone gives back 12:00 UTC.
		Calendar grid = Calendar.getInstance(UTC);
		grid.setTimeInMillis(date);
		Calendar c = Calendar.getInstance(tz);
		// clear() drops the current time the calendar was created with, so no leftover field leaks
		// into the result.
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
		// This check runs before the name is written, so a skipped or null value leaves no
		// dangling name in the output.
		if (value == null || !helper.isSerializable(name, value))
		{
			return;
		}
		w.name(name);
		// A Date becomes a number on the user's wall clock, and any type not tested here goes out
		// as its text.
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
		// Existing Lang and Format objects are reused, so settings already in the layout stay
		// unless they are overwritten below.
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
		// Java's weekday arrays have an empty entry at 0 and Sunday at 1, so the range 1 to 8
		// yields seven names starting with Sunday.
		format.put("LongDayNames", names(dates.getWeekdays(), 1, 8));
		format.put("ShortDayNames", names(dates.getShortWeekdays(), 1, 8));
		// The month arrays carry a thirteenth entry, so the range 0 to 12 keeps just the twelve
		// months.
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

	/**
	 * The grid's texts for the user: Lang.Format of his locale, and Lang.Text from the mini-app's
	 * text.json (grid text name to default text), each text replaced by the message of that name in
	 * group "treegrid" where the platform holds one in his language.
	 */
	public static JSONObject loadTreeGridLocalizedText(WebClientSession sess, MiniAppControl control)
	{
		JSONObject jo = new JSONObject();
		UserInfo ui = sess.getUserInfo();
		addCommonLangCFG(jo, ui);
		JSONObject text = new JSONObject();
		try
		{
			// A missing text.json leaves Lang.Text empty; a read or parse failure is logged and
			// also leaves it empty.
			String defaults = control.loadMiniAppResource("text.json");
			if (defaults != null)
				text = JSONObject.parse(defaults);
		}
		catch (IOException e)
		{
			MiniAppControl.log.warn("Failed to read the grid's text.json", e);
		}
		// The keys are copied to an array first, so replacing values never walks the live key set.
		for (Object key : text.keySet().toArray())
		{
			try
			{
				String msg = MXServer.getMXServer().getMessage("treegrid", (String) key, ui.getLangCode());
				// A message equal to treegrid# plus the key counts as no message, so the default
				// from text.json stays.
				if (msg != null && !msg.equals("treegrid#" + key))
					text.put(key, msg);
			}
			catch (Exception e)
			{
				// no message: the default text stays
			}
		}
		((JSONObject) jo.get("Lang")).put("Text", text);
		return jo;
	}
}
