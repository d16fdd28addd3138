/*
 * Runs PMReforecastExample.report on the pm.sql fixture for project "7" and compares the whole
 * report line by line.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.pm;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import examples.PMReforecastExample;

/** A reforecast of two PMs of three segments that gives two back, as the README's example runs it on stubs/data/pm.sql. */
public class PMReforecastTest {

	@Test
	public void theSegmentsTakeTheNewDatesTheDroppedOneLeavesAndTheBatchIsSaved() throws Exception {
		// The list is compared exactly, so any added, dropped or reordered line fails. PM 26's
		// segments take the new dates while its own dates and its row keep the old ones.
		assertEquals(List.of("PM 25 Lubricate pumps enabled: true", "PM 26 Inspect filters enabled: true",
				// the PM spans its two segments; the change batch writes its new dates to its row
				"PM 25 | 2026-03-03 08:00 | 2026-03-05 10:00 | segments 2",
				"  segment 25-0 | 2026-03-03 08:00 | 2026-03-03 10:00",
				"  segment 25-1 | 2026-03-05 08:00 | 2026-03-05 10:00",
				"  row SKDACTIVITY 25 | 2026-03-03 08:00 | 2026-03-05 10:00",
				// a read-only PM: the batch's listener vetoes the move of the PM itself
				"PM 26 | 2026-03-02 08:00 | 2026-03-04 10:00 | segments 2",
				"  segment 26-0 | 2026-03-03 08:00 | 2026-03-03 10:00",
				"  segment 26-1 | 2026-03-05 08:00 | 2026-03-05 10:00",
				"  row SKDACTIVITY 26 | 2026-03-02 08:00 | 2026-03-04 10:00"), PMReforecastExample.report("stubs/data/pm.sql", "7"));
	}
}
