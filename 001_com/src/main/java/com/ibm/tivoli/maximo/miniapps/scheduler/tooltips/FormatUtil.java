/*
 * Converts values into display strings for tooltips, using the locale and time zone from UserInfo.
 * formatObject picks a formatter by the value's runtime type. The overload that also takes a data
 * type first turns numbers in date columns into Date objects so they print as dates. Each
 * formatter casts its argument, so callers must pass the matching type.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;

import java.util.Date;
import java.util.TimeZone;

import psdi.security.UserInfo;
import psdi.util.MXFormat;

/**
 * Helper for formatting data
 */
public class FormatUtil {

    /**
     * This method will format a data object
     *
     * Date objects will be converted into date/time Strings
     * @param val
     * @param userInfo
     * @return
     */
    public static String formatDateTime(Object val, UserInfo userInfo) {
        return MXFormat.dateTimeToString((Date) val, userInfo.getLocale(), userInfo.getTimeZone());
    }

    /**
     * Format Date / Time as UTC
     * @param val
     * @param userInfo
     * @return
     */
    public static String formatDateTimeUTC(Object val, UserInfo userInfo) {
    	// The date is first shifted by TreeGridUtil.toTreeGridUTCDate and then printed in UTC
    	// instead of the user's zone.
    	return MXFormat.dateTimeToString(new Date(TreeGridUtil.toTreeGridUTCDate((Date)val)), userInfo.getLocale(), TimeZone.getTimeZone("UTC"));
    }
    
    /**
     * This method will format a data object
     *
     * Boolean objects will be converted into Yes or No
     * @param val
     * @param userInfo
     * @return
     */
    public static String formatBoolean(Object val, UserInfo userInfo) {
        return MXFormat.booleanToString((Boolean) val, userInfo.getLocale());
    }

    /**
     * This method will format a data object
     *
     * Number objects will be converted into Number Strings
     * @param val
     * @param userInfo
     * @return
     */
    public static String formatNumber(Object val, UserInfo userInfo) {
        // Floating values get two decimals, so 3.14159 prints as 3.14. Other Number types are
        // truncated to long, so a BigDecimal 2.7 prints as 2.
        if ((val instanceof Float) || (val instanceof Double)) {
            return MXFormat.doubleToString(((Number) val).doubleValue(), 2, userInfo.getLocale());
        }
        return MXFormat.longToString(((Number) val).longValue(), userInfo.getLocale());
    }

    /**
     * This method will format a duration into a string
     *
     * @param durationInDouble
     * @return
     */
    public static String formatDuration(Double durationInDouble) {
		// Null is treated as zero rather than as an error, so a missing hour count still formats.
		if(durationInDouble==null)durationInDouble=0.d;    	
		return MXFormat.doubleToDuration(durationInDouble);
    }

	/**
	 * This method takes in a value and will determine the best way to format it
	 * @param val
	 * @param userInfo
	 * @param fmtDateAsUTC
	 * @return
	 */
	public static String formatObject(Object val, UserInfo userInfo, boolean fmtDateAsUTC) {
		// Null becomes empty text, which resolve treats as "no value".
		if(val == null)return "";
		if(val instanceof Number) {
			val = formatNumber(val,userInfo);
		} else if(val instanceof Boolean) {
			val = formatBoolean(val,userInfo);
		} else if(val instanceof Date) {
			if(fmtDateAsUTC) {
				val = formatDateTimeUTC(val, userInfo);
			}else {
			val = formatDateTime(val,userInfo);
			}
		} else {
			// Any other type, such as a String, uses its toString.
			val = String.valueOf(val);
		}
		return (String)val;
	}
	/**
	 * This method takes in a value and will determine the best way to format it
	 * @param val
	 * @param dataType
	 * @param userInfo
	 * @param fmtDateAsUTC
	 * @return
	 */
	public static String formatObject(Object val, int dataType, UserInfo userInfo, boolean fmtDateAsUTC) {
		if(val == null)return "";
		if(val instanceof Number) {
			// date and date/time types hold the time in milliseconds
			if(dataType==3  || dataType==4) {
				// The new Date falls through to the date branch below, so UTC formatting still
				// applies to it.
				val = new Date(((Number)val).longValue());
			} else {
				val = formatNumber(val,userInfo);
			}
		} 
		// This is not an else-if: a number already formatted above is now a String and passes
		// through String.valueOf unchanged.
		if(val instanceof Boolean) {
			val = formatBoolean(val,userInfo);
		} else if(val instanceof Date) {
			if(fmtDateAsUTC) {
				val = formatDateTimeUTC(val, userInfo);
			}else {
			val = formatDateTime(val,userInfo);
			}
		} else {
			val = String.valueOf(val);
		}
		return (String)val;
	}


}
