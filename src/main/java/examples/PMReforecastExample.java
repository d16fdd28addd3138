/*
 * Loads a data file, opens the scheduler application on one project, loads its Gantt model through
 * a GAWorkViewBean and runs the PM reforecast action on it. Top-level PM activities are collected,
 * and the action is asked whether it is enabled for each. The PMREFORECAST rows are then read into
 * a PMReforecastResult, grouped by OBJECTID and then by SEGMENT, and handed to the action. Finally
 * each PM is printed with its dates, segment count, child segments and its SKDACTIVITY row as
 * stored in the database. The data file argument is required, and the project defaults to "7".
 */
package examples;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.ibm.tivoli.maximo.miniapps.scheduler.GAWorkViewBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.pm.PMReforecastModelAction;
import com.ibm.tivoli.maximo.skd.beans.ASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.PMReforecastResult;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.PMReforecastSegmentInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import ilog.views.gantt.IlvActivity;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * The PM reforecast (nothing in the parts calls it): loads a data file, opens the scheduler on the
 * project as the start does, asks the reforecast action which PM activities it is enabled for,
 * hands it the scheduler's answer (the PMREFORECAST rows) and prints each PM with its segments and
 * its SKDACTIVITY row as the action's change batch saved it. Arguments: DATA.sql [PROJECTID].
 */
public class PMReforecastExample {

	public static void main(String[] args) throws Exception {
		for (String line : report(args[0], args.length > 1 ? args[1] : "7"))
			System.out.println(line);
		System.exit(0);
	}

	/** The lines the example prints. */
	public static List<String> report(String data, String projectId) throws Exception {
		Start.loadData(Paths.get(data));
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel(projectId);
		AppInstance app = new AppInstance(new WebClientSession(), "SCHEDACM", "SKDPROJECT", ASNProjectAppBean.class.getName());
		app.getResultsBean().setQbe("SKDPROJECTID", projectId);
		// The QBE on SKDPROJECTID only takes effect when the app bean is reset, which makes the
		// chosen project the current record.
		app.getAppBean().reset();
		app.bind("wv", GAWorkViewBean.class.getName(), null);
		GAWorkViewBean bean = (GAWorkViewBean) app.getDataBean("wv");
		MXGanttModel model = bean.loadProject(null).get();
		List<String> lines = new ArrayList<String>();
		List<MXActivity> pms = new ArrayList<MXActivity>();
		PMReforecastModelAction action = new PMReforecastModelAction();
		// The action needs the model before isEnabled is asked about any activity.
		action.setModel(model);
		for (IlvActivity a : model.getChildActivities(model.getRootActivity()))
			if ("PM".equals(((MXActivity) a).getProperty("_OBJECTNAME"))) {
				pms.add((MXActivity) a);
				lines.add("PM " + a.getID() + " " + a.getName() + " enabled: " + action.isEnabled(a));
			}
		PMReforecastResult result = new PMReforecastResult();
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT * FROM PMREFORECAST")) {
			while (rs.next())
				result.getPMMap().computeIfAbsent(rs.getLong("OBJECTID"), k -> new HashMap<Integer, PMReforecastSegmentInfo>())
						.put(rs.getInt("SEGMENT"), new PMReforecastSegmentInfo(new Date(rs.getTimestamp("STARTDATE").getTime()),
								rs.getBoolean("REGENERATE"), rs.getBoolean("NEWDATENOTNULL")));
		}
		// The response is applied only after every row has been read, so the action sees all
		// segments of all PMs at once.
		action.processActionResponse(result, model, bean, app.getAppBean());
		for (MXActivity pm : pms) {
			lines.add("PM " + pm.getID() + " | " + d(pm.getStartTime()) + " | " + d(pm.getEndTime()) + " | segments "
					+ pm.getProperty("_PMFORECAST-SEGMENTCOUNT"));
			for (IlvActivity s : model.getChildActivities(pm))
				lines.add("  segment " + s.getID() + " | " + d(s.getStartTime()) + " | " + d(s.getEndTime()));
			// A fresh query per PM reads the activity's times as stored, not as the in-memory
			// model holds them.
			try (Connection c = MXServer.getMXServer().getDBConnection();
					PreparedStatement ps = c.prepareStatement("SELECT STARTTIME, ENDTIME FROM SKDACTIVITY WHERE SKDACTIVITYID = ?")) {
				// The SKDACTIVITYID property is parsed from its string form, so any numeric type
				// the model stores works.
				ps.setLong(1, Long.parseLong(pm.getProperty("SKDACTIVITYID").toString()));
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					lines.add("  row SKDACTIVITY " + pm.getID() + " | " + d(rs.getTimestamp(1)) + " | " + d(rs.getTimestamp(2)));
				}
			}
		}
		return lines;
	}

	private static String d(Date date) {
		return date == null ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
