/*
 * Shows exactly one day in the owner's time controller, starting at the selected time truncated to
 * its day.
 */
package com.ibm.tivoli.maximo.skd.applet;

import ilog.views.gantt.IlvDuration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DayViewAction implements ActionListener {
	final SKDViewerApplet$24 owner;

	DayViewAction(SKDViewerApplet$24 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		IlvDuration desiredDuration = IlvDuration.ONE_DAY;
		// Changes the owner's shared selectedTime in place, and the interval start is then read
		// from it.
		owner.truncateToDay(owner.selectedTime);
		owner.this$0.timeScrollController.setVisibleInterval(
				owner.selectedTime.getTime(), desiredDuration);
	}
}
