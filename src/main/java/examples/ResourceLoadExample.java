/*
 * Loads scheduler data, selects one SKDPROJECT by id through a parameterised SqlFormat, runs
 * SKDResourceLoadCalculator.calculateLaborHrs on it and prints one line per date range with its
 * load value. The data file defaults to skd.sql and the project to 1.
 */
package examples;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.resources.ListDataSets;
import com.ibm.tivoli.maximo.skd.resources.SKDResourceLoadCalculator;
import com.ibm.tivoli.maximo.util.DateRangeWithValue;

import host.Start;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;

/**
 * Short example of the scheduler's resource load calculator: loads the sample scheduler data on
 * the platform stand-in, runs the calculator on project 1 and prints each leaf resource's craft
 * with its loaded hours per range. Arguments: [DATA.sql [PROJECTID]].
 */
public class ResourceLoadExample {

	public static void main(String[] args) throws Exception {
		Start.loadData(Paths.get(args.length > 0 ? args[0] : "stubs/data/skd.sql"));
		MboSetRemote projects = MXServer.getMXServer().getMboSet("SKDPROJECT", MXServer.getMXServer().getSystemUserInfo());
		SqlFormat sql = new SqlFormat("skdprojectid = :1");
		// The id is bound as a long parameter, so a non-numeric argument fails with
		// NumberFormatException before any query runs.
		sql.setLong(1, args.length > 1 ? Long.parseLong(args[1]) : 1L);
		projects.setWhere(sql.format());
		// reset applies the new where clause, so getMbo(0) below returns the selected project.
		projects.reset();
		List<ListDataSets> result = new SKDResourceLoadCalculator((SKDProject) projects.getMbo(0)).calculateLaborHrs();
		System.out.println("craft | start | end | load");
		for (ListDataSets sets : result) {
			// Entries with no load data at any level are skipped instead of failing on a null.
			if (sets == null || sets.listLoadDataSets == null || sets.listLoadDataSets.loadDataSet == null)
				continue;
			for (DateRangeWithValue dr : sets.listLoadDataSets.loadDataSet.getData())
				System.out.println(sets.resourceName + " | " + d(dr.getStart()) + " | " + d(dr.getEnd()) + " | " + dr.getValue());
		}
		System.exit(0);
	}

	private static String d(java.util.Date date) {
		return date == null ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
