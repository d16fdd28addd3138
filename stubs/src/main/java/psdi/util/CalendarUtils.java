// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

public class CalendarUtils {

	/** The client's date package of a calendar type (the Gregorian one unless another is named). */
	public static String getDojoDatePackage(String calendarType) {
		return calendarType == null || calendarType.isEmpty() || calendarType.equalsIgnoreCase("gregorian") ? "dojo.date"
				: "dojox.date." + calendarType.toLowerCase();
	}
}
