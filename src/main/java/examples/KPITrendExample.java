/*
 * Loads a data file, runs the KPI template application's generate event over all templates, then
 * reads every KPIMAIN row back and gives them to KPITrendGraph to build line-chart data. report
 * collects all output as lines, and main only prints them and exits. Messages shown during
 * generation are drained first, so when no chart comes back only the messages from chart building
 * are reported. LineChartData has no accessors, so field reads its private fields by reflection.
 */
package examples;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.beans.kpi.KPITemplateAppBean;
import psdi.webclient.beans.kpi.KPITrendGraph;
import psdi.webclient.beans.kpi.LineChartData;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * The KPI trend chart's data (KPITrendGraph, which the platform's chart page builds): loads a data
 * file, generates the KPIs of its templates as the KPI template application does, and prints the
 * chart of them all, the first being the main KPI: the x axis, the y axis and each line with its
 * points; without a chart, what was shown. Arguments: [DATA.sql [RANGE [FROM TO]]] (dates
 * yyyy-MM-dd; without them the chart ends at the main KPI's latest value).
 */
public class KPITrendExample {

	public static void main(String[] args) throws Exception {
		// The defaults are the bundled data file and range WEEK; FROM and TO are taken only when
		// both are present, so exactly three arguments ignore the third.
		for (String line : report(args.length > 0 ? args[0] : "stubs/data/webclient.sql", args.length > 1 ? args[1] : "WEEK",
				args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null))
			System.out.println(line);
		System.exit(0);
	}

	/** The lines the example prints. */
	public static List<String> report(String data, String range, String from, String to) throws Exception {
		Start.loadData(Paths.get(data));
		WebClientSession session = new WebClientSession();
		AppInstance app = new AppInstance(session, "KPITEMP", "KPITEMPLATE", KPITemplateAppBean.class.getName());
		// Selecting every row of the results set makes GENKPI act on all templates, not only the
		// current one.
		app.getResultsBean().getMboSet().selectAll();
		session.fireEvent("GENKPI");
		// Discards the messages from generation so that takeShown at the no-chart branch returns
		// only what chart building showed.
		session.takeShown();
		MboSetRemote set = MXServer.getMXServer().getMboSet("KPIMAIN", session.getUserInfo());
		// Ordering by kpimainid fixes which KPI is first, and the first one is used as the main
		// KPI below.
		set.setOrderBy("kpimainid");
		List<MboRemote> kpis = new ArrayList<MboRemote>();
		// getMbo returns null past the last row, which ends the loop; with no KPIs the get(0)
		// below throws.
		for (int i = 0; set.getMbo(i) != null; i++)
			kpis.add(set.getMbo(i));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<String> lines = new ArrayList<String>();
		lines.add("KPIs " + String.join(", ", names(kpis)) + " (main " + kpis.get(0).getString("kpiname") + "), range " + range
				+ (from == null ? "" : ", " + from + " to " + to));
		// FROM and TO are parsed as yyyy-MM-dd in the default time zone, and null is passed when
		// they are absent; the main KPI's unique id tells the graph which line is the main one.
		LineChartData chart = new KPITrendGraph(kpis, from == null ? null : day.parse(from), to == null ? null : day.parse(to), range,
				kpis.get(0).getUniqueIDValue(), session).makeChartData();
		// A null chart means nothing could be drawn, so the session's messages are returned in its
		// place.
		if (chart == null) {
			lines.add("no chart");
			lines.addAll(session.takeShown());
			return lines;
		}
		lines.add("x axis: " + field(chart, "dateCount") + " days from " + d((Date) field(chart, "startDate")) + ", a tick every "
				+ field(chart, "startTick") + " day(s)");
		lines.add("y axis: " + field(chart, "yAxisStart") + " to " + field(chart, "yAxisEnd") + " by " + field(chart, "yIncrement"));
		// Each item is one line of the chart, and each of its points carries x, y and a label.
		for (Object line : (Object[]) field(chart, "items")) {
			lines.add("line " + field(line, "label") + " | " + field(line, "color"));
			for (Object point : (Object[]) field(line, "points"))
				lines.add("  x " + field(point, "x") + " | y " + field(point, "y") + " | " + field(point, "label"));
		}
		return lines;
	}

	private static List<String> names(List<MboRemote> kpis) throws Exception {
		List<String> names = new ArrayList<String>();
		for (MboRemote kpi : kpis)
			names.add(kpi.getString("kpiname"));
		return names;
	}

	/** A value the chart data keeps for the platform's chart page (it has no accessors). */
	private static Object field(Object target, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the object's own class, so a field declared in a
		// superclass would throw NoSuchFieldException.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static String d(Date date) {
		// Null dates print as "-" so that a missing value cannot abort the report.
		return date == null ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
