/*
 * Checks the critical path method by running CriticalPathExample.report on SQL data scripts and
 * comparing the lines it returns. Those lines are a header, then one line per activity with early
 * and late start and finish, float and critical flag, then a count of activities moved to their
 * early dates. Each case picks its data by the script and the second argument. Some cases write a
 * temporary script that runs sched.sql and then alters one constraint, so a single change can be
 * read against the base schedule. The expected floats are working hours between early and late
 * start, counted only inside the 08:00-16:00 shifts.
 */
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

	/**
	 * In the base schedule only 22 has float: its early start 03 12:00 and late start 04 08:00 are
	 * 4 working hours apart (12:00-16:00 on the 3rd), so it alone is not critical. The closing
	 * count is 3 because 20 already sits on its early dates.
	 */
	@Test
	public void forwardAndBackwardPassGiveDatesFloatAndCriticalFlags() throws Exception {
		// The returned list is compared whole, so an extra, missing or reordered line fails the
		// test.
		List<String> lines = CriticalPathExample.report("stubs/data/sched.sql", "7");
		// 20 (8 h) before 21 (16 h) and, 4 h later, 22 (8 h); both before 23 (8 h); shifts 08:00-16:00
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"20 Isolate line | 2026-03-02 08:00 | 2026-03-02 16:00 | 2026-03-02 08:00 | 2026-03-02 16:00 | 0.0 | true",
				"21 Replace heat exchanger | 2026-03-03 08:00 | 2026-03-04 16:00 | 2026-03-03 08:00 | 2026-03-04 16:00 | 0.0 | true",
				"22 Calibrate gauges | 2026-03-03 12:00 | 2026-03-04 12:00 | 2026-03-04 08:00 | 2026-03-04 16:00 | 4.0 | false",
				"23 Restart and test | 2026-03-05 08:00 | 2026-03-05 16:00 | 2026-03-05 08:00 | 2026-03-05 16:00 | 0.0 | true",
				// the model's activities are moved to their early dates, to be saved with the schedule; 20 stays
				"3 activities moved to their early dates"), lines);
	}

	@Test
	public void aConstraintCycleIsReportedWithItsPath() throws Exception {
		try {
			CriticalPathExample.report("stubs/data/cpm-lags.sql", "9");
			// fail() throws AssertionError, an Error that the catch below does not take, so the
			// test still fails when no exception comes.
			fail();
		} catch (Exception e) {
			// Only the message's prefix is checked, so whatever follows it, such as the cycle's
			// path, is not compared.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Critical path method detects a cyclical constraint."));
		}
	}

	@Test
	public void startToStartLagAndFinishToStartLeadMoveTheSuccessors() throws Exception {
		// Index 0 of the returned lines is the header, so index n is the nth activity line: 3 is
		// 22 and 4 is 23.
		List<String> lines = CriticalPathExample.report("stubs/data/cpm-lags.sql", "7");
		// 22 starts 2 working hours after 20 starts (8 h: 6 h on the 2nd, 2 h on the 3rd)
		assertTrue(lines.get(3), lines.get(3).startsWith("22 Calibrate gauges | 2026-03-02 10:00 | 2026-03-03 10:00 |"));
		// 23 may start 4 h before 21 ends (04 12:00); not interruptible, it takes the next whole shift
		assertTrue(lines.get(4), lines.get(4).startsWith("23 Restart and test | 2026-03-05 08:00 | 2026-03-05 16:00 |"));
		// no float is negative: 20 keeps its dates, 21 may end until 4 h after 23 starts
		assertTrue(lines.get(1), lines.get(1).endsWith("| 2026-03-02 08:00 | 2026-03-02 16:00 | 0.0 | true"));
		// Only the tails are compared for 20 and 21, so these checks hold whatever early dates the
		// lags give them.
		assertTrue(lines.get(2), lines.get(2).endsWith("| 2026-03-03 12:00 | 2026-03-05 12:00 | 4.0 | false"));
	}

	/**
	 * B's early start 02 14:00 is 4 working hours before A's early finish 03 10:00 (2 h on the
	 * 3rd, 2 h on the 2nd), so the lead skips the night instead of counting clock hours.
	 */
	@Test
	public void aFinishToStartLeadOverANightCountsWorkingHoursInTheBackwardPass() throws Exception {
		List<String> lines = CriticalPathExample.report("stubs/data/cpm-lags.sql", "12");
		// B may start 4 working hours before A ends (03 10:00): 02 14:00; so A may end until 4 working hours after B's late start
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"70 X | 2026-03-02 08:00 | 2026-03-02 16:00 | 2026-03-02 08:00 | 2026-03-02 16:00 | 0.0 | true",
				"71 A | 2026-03-03 08:00 | 2026-03-03 10:00 | 2026-03-03 08:00 | 2026-03-03 10:00 | 0.0 | true",
				"72 B | 2026-03-02 14:00 | 2026-03-02 16:00 | 2026-03-02 14:00 | 2026-03-02 16:00 | 0.0 | true",
				"73 C | 2026-03-03 08:00 | 2026-03-03 16:00 | 2026-03-03 08:00 | 2026-03-03 16:00 | 0.0 | true",
				"3 activities moved to their early dates"), lines);
	}

	/**
	 * In the first script C starts 02 14:00 and B 03 08:00, which are 2 working hours apart across
	 * the night. The backward pass, counting the same way, lands on B's early start and leaves no
	 * float.
	 */
	@Test
	public void leadsAndLagsCountWorkingHoursInTheBackwardPassSoEveryFloatIsZero() throws Exception {
		// C may start 2 working hours before B starts: B's late start, 2 working hours after C's (02 16:00), is the next shift
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"80 A | 2026-03-02 08:00 | 2026-03-02 16:00 | 2026-03-02 08:00 | 2026-03-02 16:00 | 0.0 | true",
				"81 B | 2026-03-03 08:00 | 2026-03-03 12:00 | 2026-03-03 08:00 | 2026-03-03 12:00 | 0.0 | true",
				"82 C | 2026-03-02 14:00 | 2026-03-02 16:00 | 2026-03-02 14:00 | 2026-03-02 16:00 | 0.0 | true",
				"83 D | 2026-03-03 08:00 | 2026-03-03 14:00 | 2026-03-03 08:00 | 2026-03-03 14:00 | 0.0 | true",
				"3 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "13"));
		// B starts 4 working hours after A ends (over the night), C 3 after B starts
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"84 A | 2026-03-02 08:00 | 2026-03-02 14:00 | 2026-03-02 08:00 | 2026-03-02 14:00 | 0.0 | true",
				"85 B | 2026-03-03 10:00 | 2026-03-03 14:00 | 2026-03-03 10:00 | 2026-03-03 14:00 | 0.0 | true",
				"86 C | 2026-03-03 13:00 | 2026-03-03 15:00 | 2026-03-03 13:00 | 2026-03-03 15:00 | 0.0 | true",
				"2 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "14"));
		// interruptible: B ends 6 working hours after A ends, so A may end 6 working hours before B's late finish
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"87 A | 2026-03-02 08:00 | 2026-03-02 12:00 | 2026-03-02 08:00 | 2026-03-02 12:00 | 0.0 | true",
				"88 B | 2026-03-02 14:00 | 2026-03-03 10:00 | 2026-03-02 14:00 | 2026-03-03 10:00 | 0.0 | true",
				"89 C | 2026-03-03 10:00 | 2026-03-03 12:00 | 2026-03-03 10:00 | 2026-03-03 12:00 | 0.0 | true",
				"2 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "15"));
	}

	/**
	 * C's start 03 15:00 is 9 working hours after B's 02 14:00 (2 h on the 2nd, 7 on the 3rd).
	 * Every float is 0, so the backward pass must count back over the same night that A runs
	 * across.
	 */
	@Test
	public void startToStartFromAnActivityAcrossANightCountsItsWorkingHoursInTheBackwardPass() throws Exception {
		// interruptible: A (6 h) runs over the night; B starts 2 working hours after A, C 9 after B
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"90 P | 2026-03-02 08:00 | 2026-03-02 12:00 | 2026-03-02 08:00 | 2026-03-02 12:00 | 0.0 | true",
				"91 A | 2026-03-02 12:00 | 2026-03-03 10:00 | 2026-03-02 12:00 | 2026-03-03 10:00 | 0.0 | true",
				"92 B | 2026-03-02 14:00 | 2026-03-03 14:00 | 2026-03-02 14:00 | 2026-03-03 14:00 | 0.0 | true",
				"93 C | 2026-03-03 15:00 | 2026-03-05 09:00 | 2026-03-03 15:00 | 2026-03-05 09:00 | 0.0 | true",
				"3 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "16"));
		// the same with C starting with B
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"94 P | 2026-03-02 08:00 | 2026-03-02 12:00 | 2026-03-02 08:00 | 2026-03-02 12:00 | 0.0 | true",
				"95 A | 2026-03-02 12:00 | 2026-03-03 10:00 | 2026-03-02 12:00 | 2026-03-03 10:00 | 0.0 | true",
				"96 B | 2026-03-02 14:00 | 2026-03-03 14:00 | 2026-03-02 14:00 | 2026-03-03 14:00 | 0.0 | true",
				"97 C | 2026-03-02 14:00 | 2026-03-03 16:00 | 2026-03-02 14:00 | 2026-03-03 16:00 | 0.0 | true",
				"3 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "17"));
	}

	/**
	 * In the first script R's finish 02 15:00 is 3 working hours before Q's start 03 10:00 (1 h on
	 * the 2nd, 2 on the 3rd). In the second, Y's finish 02 14:00 is 6 working hours after X's
	 * start 02 08:00. All floats are 0, so the late dates mirror these distances.
	 */
	@Test
	public void aStartToFinishLeadOrLagBoundsThePredecessorsLateStartByTheSuccessorsLateFinish() throws Exception {
		// interruptible: R ends at most 3 working hours before Q starts, so Q may start until 3 after R's late finish
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"98 P | 2026-03-02 08:00 | 2026-03-03 10:00 | 2026-03-02 08:00 | 2026-03-03 10:00 | 0.0 | true",
				"99 Q | 2026-03-03 10:00 | 2026-03-03 14:00 | 2026-03-03 10:00 | 2026-03-03 14:00 | 0.0 | true",
				"100 R | 2026-03-02 13:00 | 2026-03-02 15:00 | 2026-03-02 13:00 | 2026-03-02 15:00 | 0.0 | true",
				"101 S | 2026-03-02 15:00 | 2026-03-04 11:00 | 2026-03-02 15:00 | 2026-03-04 11:00 | 0.0 | true",
				"3 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "18"));
		// Y ends 6 working hours after X starts, so X starts at the latest 6 before Y's late finish
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"102 X | 2026-03-02 08:00 | 2026-03-02 12:00 | 2026-03-02 08:00 | 2026-03-02 12:00 | 0.0 | true",
				"103 Y | 2026-03-02 11:00 | 2026-03-02 14:00 | 2026-03-02 11:00 | 2026-03-02 14:00 | 0.0 | true",
				"104 Z | 2026-03-02 14:00 | 2026-03-02 16:00 | 2026-03-02 14:00 | 2026-03-02 16:00 | 0.0 | true",
				"2 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "19"));
	}

	/**
	 * A's 10 h from 02 12:00 reach 03 14:00 as 4 h on the 2nd and 6 on the 3rd, so stepping back
	 * 10 working hours from the project's finish gives its late start again. B's float of 7 is
	 * 13:00-16:00 on the 2nd plus 08:00-12:00 on the 3rd. In the third script index 2 is the
	 * second activity line, X.
	 */
	@Test
	public void aLateFinishCutBackToTheProjectsFinishTakesItsLateStartInWorkingHours() throws Exception {
		// interruptible: A (10 h) after P ends with the project (03 14:00), so its late start is 10 working hours before
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"105 P | 2026-03-02 08:00 | 2026-03-02 12:00 | 2026-03-02 08:00 | 2026-03-02 12:00 | 0.0 | true",
				"106 A | 2026-03-02 12:00 | 2026-03-03 14:00 | 2026-03-02 12:00 | 2026-03-03 14:00 | 0.0 | true",
				"107 B | 2026-03-02 13:00 | 2026-03-02 15:00 | 2026-03-03 12:00 | 2026-03-03 14:00 | 7.0 | false",
				"2 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "20"));
		// the same without P: A ends with the project (03 10:00)
		assertEquals(List.of("activity | early start | early finish | late start | late finish | float | critical",
				"108 A | 2026-03-02 08:00 | 2026-03-03 10:00 | 2026-03-02 08:00 | 2026-03-03 10:00 | 0.0 | true",
				"109 B | 2026-03-02 09:00 | 2026-03-02 11:00 | 2026-03-03 08:00 | 2026-03-03 10:00 | 7.0 | false",
				"1 activities moved to their early dates"), CriticalPathExample.report("stubs/data/cpm-lags.sql", "21"));
		// not interruptible: X (4 h) cut back to the project's finish (03 10:00) goes whole into the last shift that holds it
		assertEquals("111 X | 2026-03-02 08:00 | 2026-03-02 12:00 | 2026-03-02 12:00 | 2026-03-02 16:00 | 4.0 | false",
				CriticalPathExample.report("stubs/data/cpm-lags.sql", "22").get(2));
	}

	/**
	 * X's float of 7 runs from 02 08:00 to 02 15:00. C's float of 9 is 6 h on the 2nd from 10:00
	 * plus 3 h on the 3rd up to 11:00. A lag taken off twice would show here as a smaller float.
	 */
	@Test
	public void aPositiveLagIsNotTakenOffThePredecessorsFloatASecondTime() throws Exception {
		// X starts at the latest 10 working hours before Y's late finish (04 09:00): 7 h of float, not critical
		assertEquals("114 X | 2026-03-02 08:00 | 2026-03-02 12:00 | 2026-03-02 15:00 | 2026-03-03 11:00 | 7.0 | false",
				CriticalPathExample.report("stubs/data/cpm-lags.sql", "23").get(2));
		// C ends at the latest 3 working hours before D's late start (04 12:00): 9 h of float
		assertEquals("119 C | 2026-03-02 10:00 | 2026-03-02 16:00 | 2026-03-03 11:00 | 2026-03-04 09:00 | 9.0 | false",
				CriticalPathExample.report("stubs/data/cpm-lags.sql", "24").get(3));
	}

	@Test
	public void aStartToStartLeadLetsItsPredecessorStartLater() throws Exception {
		// The temporary script first runs sched.sql and then makes the 22-to-23 constraint
		// start-to-start with a 4 h lead, so everything else matches the base schedule.
		Path data = Files.createTempFile("cpm-lead", ".sql");
		Files.writeString(data, "RUNSCRIPT FROM 'stubs/data/sched.sql';\nUPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'START_START', "
				+ "LEADLAGHOURS = -4 WHERE FROMACTIVITYID = 22 AND TOACTIVITYID = 23;\n");
		// The expected float of 12 is 4 working hours on the 3rd after 12:00 plus the 8 of the
		// 4th, from 22's early start to its late start 05 08:00.
		List<String> lines = CriticalPathExample.report(data.toString(), "7");
		// 22 may start until 4 h after 23's late start (05 08:00): only the project's end bounds it
		assertEquals("22 Calibrate gauges | 2026-03-03 12:00 | 2026-03-04 12:00 | 2026-03-05 08:00 | 2026-03-05 16:00 | 12.0 | false",
				lines.get(3));
	}

	/** The example's report on sched.sql with the statements after it. */
	private static List<String> report(String statements) throws Exception {
		Path data = Files.createTempFile("cpm", ".sql");
		// The statements follow the RUNSCRIPT line exactly as given, so each must end with its own
		// semicolon and line break, as the callers' strings do.
		Files.writeString(data, "RUNSCRIPT FROM 'stubs/data/sched.sql';\n" + statements);
		return CriticalPathExample.report(data.toString(), "7");
	}

	@Test
	public void aLeadKeepsTheOtherPredecessorsAndTheCalendar() throws Exception {
		// Two updates run in one script: 21-to-23 gets an 8 h lead and 20-to-22 an 8 h lag. 21's
		// expected float of 8 is the whole shift of the 3rd between its early start 03 08:00 and
		// late start 04 08:00.
		List<String> lines = report("UPDATE SKDCONSTRAINT SET LEADLAGHOURS = -8 WHERE FROMACTIVITYID = 21 AND TOACTIVITYID = 23;\n"
				+ "UPDATE SKDCONSTRAINT SET LEADLAGHOURS = 8 WHERE FROMACTIVITYID = 20 AND TOACTIVITYID = 22;\n");
		// 23 may start 8 h before 21 ends (04 08:00), but not before 22 ends (04 16:00); 21 may end 8 h after 23 starts
		assertEquals("21 Replace heat exchanger | 2026-03-03 08:00 | 2026-03-04 16:00 | 2026-03-04 08:00 | 2026-03-05 16:00 | 8.0 | false",
				lines.get(2));
		assertTrue(lines.get(4), lines.get(4).startsWith("23 Restart and test | 2026-03-05 08:00 | 2026-03-05 16:00 |"));
		// a lead that reaches before the calendar's first shift: 21 starts at it
		lines = report("UPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'START_START', LEADLAGHOURS = -4 WHERE FROMACTIVITYID = 20 AND TOACTIVITYID = 21;\n");
		// This report call writes a fresh script from sched.sql, so the two earlier updates do not
		// carry over. 21's early start is the calendar's first shift, 02 08:00, although 4 h
		// before 20's start would lie before it.
		assertTrue(lines.get(2), lines.get(2).startsWith("21 Replace heat exchanger | 2026-03-02 08:00 | 2026-03-03 16:00 |"));
	}

	@Test
	public void finishToFinishLeadAndLagBoundBothPasses() throws Exception {
		List<String> lines = report("UPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'END_END', LEADLAGHOURS = -4 WHERE FROMACTIVITYID = 22 AND TOACTIVITYID = 23;\n");
		// 23 still starts after 21 ends; 22 may end until 4 h after 23 ends, bounded by the project's end
		assertTrue(lines.get(4), lines.get(4).startsWith("23 Restart and test | 2026-03-05 08:00 | 2026-03-05 16:00 |"));
		// The expected float of 12 is again 4 h on the 3rd after 12:00 plus the 8 h of the 4th,
		// the same bound the start-to-start lead gives.
		assertEquals("22 Calibrate gauges | 2026-03-03 12:00 | 2026-03-04 12:00 | 2026-03-05 08:00 | 2026-03-05 16:00 | 12.0 | false",
				lines.get(3));
		// with a lag of 4 h, 22 must end 4 h before 23 ends (05 12:00): its last whole shift is the 4th, 4 h after its early one
		lines = report("UPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'END_END', LEADLAGHOURS = 4 WHERE FROMACTIVITYID = 22 AND TOACTIVITYID = 23;\n");
		// The float of 4 spans from the early start 03 12:00 to the late start 04 08:00.
		assertEquals("22 Calibrate gauges | 2026-03-03 12:00 | 2026-03-04 12:00 | 2026-03-04 08:00 | 2026-03-04 16:00 | 4.0 | false",
				lines.get(3));
	}
}
