/*
 * Runs ErmEntityExample's main on an ERM page file and three relationship names, with
 * mxe.allowLocalObjects set for each run, and checks the trace it prints.
 */
package psdi.webclient.system.erm;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import examples.ErmEntityExample;

public class ErmEntityExampleTest {

	@After
	public void localObjects() {
		// Cleared after each test so that the property run() sets does not reach other tests in
		// the same JVM.
		System.clearProperty("mxe.allowLocalObjects");
	}

	private static String run(String localObjects) throws Exception {
		System.setProperty("mxe.allowLocalObjects", localObjects);
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// nosuch matches no control, so it maps to none; lower-case showplanlabor still finds
			// the control whose relationship is 'SHOWPLANLABOR'.
			ErmEntityExample.main("stubs/data/erm-page.xml showplanlabor SHOWACTUALTOOL nosuch".split(" "));
		} finally {
			System.setOut(stdout);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void controlsBecomeEntitiesFoundByRelationshipAndClonedOnce() throws Exception {
		String shown = run("1");
		assertTrue(shown, shown.contains("  entity plans_labor_ds control plans_labor relationship 'SHOWPLANLABOR'"));
		assertTrue(shown, shown.contains("  entity actuals_tools control actuals_tools relationship 'SHOWACTUALTOOL'"));
		assertTrue(shown, shown.contains("related showplanlabor -> plans_labor_ds\nrelated SHOWACTUALTOOL -> actuals_tools\n"
				+ "related nosuch -> none\n"));
		assertTrue(shown, shown.contains("mirror none (local objects)"));
		assertTrue(shown, shown.contains("clone wotrack cloned true children 2 attributes 2 clone of clone is itself true"));
	}

	@Test
	public void onlyTheExactValueZeroMirrorsTheEntityForRemoteObjects() throws Exception {
		assertTrue(run("0").contains("mirror wotrack children 2 attributes 2"));
		// "00" has the value zero but still counts as local objects: only the exact text "0"
		// mirrors the entity.
		assertTrue(run("00").contains("mirror none (local objects)"));
	}
}
