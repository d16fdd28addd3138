/*
 * Handles an action by scrolling the owner's time controller so that the selected day sits centred
 * in the visible range.
 */
package com.ibm.tivoli.maximo.skd.applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CenterTimeAction implements ActionListener {
	final SKDViewerApplet$24 owner;

	CenterTimeAction(SKDViewerApplet$24 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.truncateToDay(owner.selectedTime);
		// shift back by half of the visible duration beyond one day
		owner.selectedTime
				.add(
						14,
						-(int) ((owner.this$0.timeScrollController
								.getVisibleDuration().getMillis() - 86400000L) / 2L));
		// Example: a three-day view moves the start back (3 − 1) / 2 = one day, and a view shorter
		// than a day moves it forward.
		owner.this$0.timeScrollController
				.setVisibleTime(owner.selectedTime.getTime());
	}
}
