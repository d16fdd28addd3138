/*
 * Runs the start's command line on the plusg data and checks its printed trace for the event
 * forwarded from the picker.
 */
package psdi.webclient;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import host.Start;

/** The ticket picker hands the event its button names on to the bean it was opened from. */
public class SelectTicketJobTest {

	@Test
	public void pickerForwardsItsEventToTheApplicationBean() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer and put back in finally, so a failing run leaves
		// later tests printing normally.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The argument string is split on single spaces, so no single argument may contain
			// one.
			Start.main(("stubs/data/plusg.sql PLUSGINC TICKET psdi.webclient.beans.servicedesk.TicketAppBean row 0"
					+ " bind selticket=psdi.webclient.beans.servicedesk.SelectTicketBean@TICKET selticket"
					+ " fire selticket:callmethod?value=DUPLICATE").split(" "));
		} finally {
			System.setOut(stdout);
		}
		String shown = out.toString("UTF-8");
		assertTrue(shown, shown.contains("callmethod?value=DUPLICATE\n  return 1\n  dialog: duplicate"));
	}
}
