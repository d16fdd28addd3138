/*
 * Drives the critical path computation end to end. report loads the data, gets the project's
 * schedule from the SCHEDULER service and runs the method on it as the system user. It then makes
 * one row for every activity except the root and ends with the changed count; main only prints
 * those lines.
 */
package examples;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.ibm.tivoli.maximo.miniapps.scheduler.constraint.SchedulerMaxCriticalPathMethod;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import ilog.views.gantt.IlvActivity;
import psdi.server.MXServer;

/**
 * Short example of the scheduler's critical path method: loads a schedule data file on the
 * platform stand-in, computes one project's schedule and prints each activity's early and late
 * dates, float (hours) and critical flag, and how many activities moved to their early dates.
 * Arguments: [DATA.sql [PROJECTID]] (default stubs/data/sched.sql, project 7).
 */
public class CriticalPathExample {

	public static void main(String[] args) throws Exception {
		try {
			// Defaults apply per argument: with no arguments both defaults are used, and with one
			// argument the project stays 7.
			for (String line : report(args.length > 0 ? args[0] : "stubs/data/sched.sql", args.length > 1 ? args[1] : "7"))
				System.out.println(line);
		} catch (Exception e) {
			// Any failure prints only its message and still reaches the exit.
			System.out.println("error: " + e.getMessage());
		}
		// exit(0) ends the JVM even if other threads remain, and it reports status 0 even after an
		// error.
		System.exit(0);
	}

	/** The lines the example prints for the project of the data file. */
	public static List<String> report(String data, String projectId) throws Exception {
		Start.loadData(Paths.get(data));
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		service.clearModel(projectId);
		// get() takes the loaded schedule, which the computation below needs.
		Schedule schedule = service.loadScheduleMax(projectId, null).get();
		new SchedulerMaxCriticalPathMethod(schedule, MXServer.getMXServer().getSystemUserInfo()).computeSchedule();
		List<String> lines = new ArrayList<String>();
		lines.add("activity | early start | early finish | late start | late finish | float | critical");
		for (Iterator<IlvActivity> it = schedule.activityPreorderIterator(); it.hasNext();) {
			IlvActivity node = it.next();
			IMXActivity a = schedule.getActivityForId(node.getID());
			// Nodes without a scheduler activity, and the root that holds the project, are left
			// out of the table.
			if (a == null || node == schedule.getRootActivity())
				continue;
			lines.add(node.getID() + " " + node.getName() + " | " + d(a.getEarlyStart()) + " | " + d(a.getEarlyFinish())
					+ " | " + d(a.getLateStart()) + " | " + d(a.getLateFinish()) + " | " + a.getFloat() + " | " + a.isCritical());
		}
		// The count is read after computeSchedule, so it reflects that computation.
		lines.add(schedule.getChangedActivityCount() + " activities moved to their early dates");
		return lines;
	}

	private static String d(Date date) {
		// A missing date prints as -, and any other date prints to the minute in the local time
		// zone.
		return date == null ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
