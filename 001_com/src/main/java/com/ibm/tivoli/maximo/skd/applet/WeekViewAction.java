/*
 * Shows one week in the owner's time controller, starting at a day boundary before the selected
 * time.
 */
package com.ibm.tivoli.maximo.skd.applet;

import ilog.views.gantt.IlvDuration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WeekViewAction implements ActionListener {
	final SKDViewerApplet$24 owner;

	WeekViewAction(SKDViewerApplet$24 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		IlvDuration desiredDuration = IlvDuration.ONE_WEEK;
		// Steps back three units of field 6 before truncating, so the shown week begins before the
		// selection.
		owner.selectedTime.add(6, -3);
		owner.truncateToDay(owner.selectedTime);
		owner.this$0.timeScrollController.setVisibleInterval(
				owner.selectedTime.getTime(), desiredDuration);
	}
}
