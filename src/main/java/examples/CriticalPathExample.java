package examples;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import com.ibm.tivoli.maximo.miniapps.scheduler.constraint.SchedulerMaxCriticalPathMethod;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import ilog.views.gantt.IlvActivity;
import psdi.server.MXServer;

/**
 * Short example of the scheduler's critical path method: loads the sample schedule data on the
 * platform stand-in, computes project 7's schedule and prints each activity's early and late
 * dates, float (hours) and critical flag. Arguments: [DATA.sql [PROJECTID]].
 */
public class CriticalPathExample {

	public static void main(String[] args) throws Exception {
		Start.loadData(Paths.get(args.length > 0 ? args[0] : "stubs/data/sched.sql"));
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		Schedule schedule = service.loadScheduleMax(args.length > 1 ? args[1] : "7", null).get();
		new SchedulerMaxCriticalPathMethod(schedule, MXServer.getMXServer().getSystemUserInfo()).computeSchedule();
		System.out.println("activity | early start | early finish | late start | late finish | float | critical");
		for (Iterator<IlvActivity> it = schedule.activityPreorderIterator(); it.hasNext();) {
			IlvActivity node = it.next();
			IMXActivity a = schedule.getActivityForId(node.getID());
			if (a == null || node == schedule.getRootActivity())
				continue;
			System.out.println(node.getID() + " " + node.getName() + " | " + d(a.getEarlyStart()) + " | " + d(a.getEarlyFinish())
					+ " | " + d(a.getLateStart()) + " | " + d(a.getLateFinish()) + " | " + a.getFloat() + " | " + a.isCritical());
		}
		System.exit(0);
	}

	private static String d(Date date) {
		return date == null ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
