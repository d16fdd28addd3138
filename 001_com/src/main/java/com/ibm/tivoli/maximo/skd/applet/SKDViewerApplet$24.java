/*
 * truncateToDay changes the given calendar in place; applied to selectedTime, it moves the shared
 * selection to midnight, so 14:35:10.250 becomes 00:00:00.000 on the same day.
 */
package com.ibm.tivoli.maximo.skd.applet;

import java.util.Calendar;

/**
 * The applet's view-menu handler that the day, week and centre actions belong to: the applet
 * (this$0) and the time the user selected, which the actions move.
 */
class SKDViewerApplet$24 {
	final SKDViewerApplet this$0;
	final Calendar selectedTime;

	SKDViewerApplet$24(SKDViewerApplet applet, Calendar selectedTime) {
		this.this$0 = applet;
		this.selectedTime = selectedTime;
	}

	/** Clears the time of day: the calendar stays on its day at 00:00. */
	void truncateToDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
}
