-- Other data for the critical path example (examples.CriticalPathExample): the data of sched.sql with
-- project 7's dependencies changed (22 starts 2 hours after 20 starts, START_START; 23 may start 4 hours
-- before 21 ends) and the first two work orders of project 9 in a cycle (20 before 21 before 20).
RUNSCRIPT FROM 'stubs/data/sched.sql';
UPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'START_START', LEADLAGHOURS = 2 WHERE FROMACTIVITYID = 20 AND TOACTIVITYID = 22;
UPDATE SKDCONSTRAINT SET LEADLAGHOURS = -4 WHERE FROMACTIVITYID = 21 AND TOACTIVITYID = 23;
INSERT INTO SKDCONSTRAINT (SKDPROJECTID, FROMACTIVITYID, TOACTIVITYID, CONSTRAINTTYPE, LEADLAGHOURS, OPTIMIZE) VALUES
  (9, 20, 21, 'END_START', 0, FALSE), (9, 21, 20, 'END_START', 0, FALSE);
