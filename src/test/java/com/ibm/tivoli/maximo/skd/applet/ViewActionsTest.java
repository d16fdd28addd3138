/*
 * Presses the day, week and centre views through ViewActionsExample and checks the start and
 * length of the window it reports. The last argument only affects centre: day and week keep their
 * 24 and 168 hours even though 72 is passed.
 */
package com.ibm.tivoli.maximo.skd.applet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The applet's day, week and centre views pressed as the README's example presses them. */
public class ViewActionsTest {

	@Test
	public void eachViewSetsItsVisibleWindow() throws Exception {
		// The day view starts at midnight of the selected day, ignoring its time.
		assertEquals("2026-03-04 00:00 + 24 h", ViewActionsExample.press("day", "2026-03-04 15:30", 72));
		assertEquals("2026-03-01 00:00 + 168 h", ViewActionsExample.press("week", "2026-03-04 15:30", 72));
		// a five-day window moves back two days from the selected day
		assertEquals("2026-03-02 00:00 + 120 h", ViewActionsExample.press("centre", "2026-03-04 15:30", 120));
	}
}
