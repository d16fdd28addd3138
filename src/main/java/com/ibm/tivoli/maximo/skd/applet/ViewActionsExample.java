/*
 * Runs one scenario per view, each on a fresh applet. It makes the visible interval start at the
 * parsed time and last the given hours, then wraps the applet and the time in the menu object. It
 * fires the chosen action with an ActionEvent and returns the controller's text form of the
 * visible window.
 */
package com.ibm.tivoli.maximo.skd.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ilog.views.gantt.IlvDuration;

/**
 * The day, week and centre views of the schedule applet (nothing in the parts presses them): for
 * each, the applet shows HOURS from the selected time, the user presses the action, and the
 * visible window is printed. Arguments: SELECTED (yyyy-MM-dd HH:mm) [HOURS, default 72].
 */
public class ViewActionsExample {

	public static void main(String[] args) throws Exception {
		// args[0] is required; without it ArrayIndexOutOfBoundsException is thrown.
		for (String view : new String[] { "day", "week", "centre" })
			System.out.println(view + ": " + press(view, args[0], args.length > 1 ? Long.parseLong(args[1]) : 72));
	}

	/** The visible window after the action of that view is pressed. */
	public static String press(String view, String selected, long hours) throws Exception {
		Calendar time = Calendar.getInstance();
		time.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(selected));
		SKDViewerApplet applet = new SKDViewerApplet();
		// The duration is in milliseconds: 72 hours give 72 × 3,600,000 = 259,200,000.
		applet.timeScrollController.setVisibleInterval(time.getTime(), new IlvDuration(hours * 3600000L));
		SKDViewerApplet$24 menu = new SKDViewerApplet$24(applet, time);
		// Any view other than day or week gets the centre action.
		ActionListener action = view.equals("day") ? new DayViewAction(menu)
				: view.equals("week") ? new WeekViewAction(menu) : new CenterTimeAction(menu);
		action.actionPerformed(new ActionEvent(menu, ActionEvent.ACTION_PERFORMED, view));
		return applet.timeScrollController.toString();
	}
}
