package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

import examples.CriticalPathExample;

/** The critical path method over the paged schedule, as the README's example runs it on its data files. */
public class CriticalPathMethodTest {

	@Test
	public void forwardAndBackwardPassGiveDatesFloatAndCriticalFlags() throws Exception {
		List<String> lines = CriticalPathExample.report("stubs/data/sched.sql", "7");
		// 20 (8 h) before 21 (16 h) and, 4 h later, 22 (8 h); both before 23 (8 h); shifts 08:00-16:00
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"20 Isolate line | 2026-03-02 08:00 | 2026-03-02 16:00 | 2026-03-02 08:00 | 2026-03-02 16:00 | 0.0 | true",
				"21 Replace heat exchanger | 2026-03-03 08:00 | 2026-03-04 16:00 | 2026-03-03 08:00 | 2026-03-05 08:00 | 0.0 | true",
				"22 Calibrate gauges | 2026-03-03 12:00 | 2026-03-04 12:00 | 2026-03-04 08:00 | 2026-03-04 16:00 | 4.0 | false",
				"23 Restart and test | 2026-03-05 08:00 | 2026-03-05 16:00 | 2026-03-05 08:00 | 2026-03-05 16:00 | 0.0 | true",
				// the model's activities are moved to their early dates, to be saved with the schedule; 20 stays
				"3 activities moved to their early dates"), lines);
	}

	@Test
	public void aConstraintCycleIsReportedWithItsPath() throws Exception {
		try {
			CriticalPathExample.report("stubs/data/cpm-lags.sql", "9");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Critical path method detects a cyclical constraint."));
		}
	}

	@Test
	public void startToStartLagAndFinishToStartLeadMoveTheSuccessors() throws Exception {
		List<String> lines = CriticalPathExample.report("stubs/data/cpm-lags.sql", "7");
		// 22 starts 2 working hours after 20 starts (8 h: 6 h on the 2nd, 2 h on the 3rd)
		assertTrue(lines.get(3), lines.get(3).startsWith("22 Calibrate gauges | 2026-03-02 10:00 | 2026-03-03 10:00 |"));
		// 23 may start 4 h before 21 ends; not interruptible, it takes the whole shift of that day
		assertTrue(lines.get(4), lines.get(4).startsWith("23 Restart and test | 2026-03-04 08:00 | 2026-03-04 16:00 |"));
	}

	@Test
	public void aStartToStartLeadLetsItsPredecessorStartLater() throws Exception {
		Path data = Files.createTempFile("cpm-lead", ".sql");
		Files.writeString(data, "RUNSCRIPT FROM 'stubs/data/sched.sql';\nUPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'START_START', "
				+ "LEADLAGHOURS = -4 WHERE FROMACTIVITYID = 22 AND TOACTIVITYID = 23;\n");
		List<String> lines = CriticalPathExample.report(data.toString(), "7");
		// 22 may start until 4 h after 23's late start (04 08:00): only the project's end bounds it
		assertEquals("22 Calibrate gauges | 2026-03-03 12:00 | 2026-03-04 12:00 | 2026-03-04 08:00 | 2026-03-04 16:00 | 4.0 | false",
				lines.get(3));
	}
}
