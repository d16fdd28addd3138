// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.kpi;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetData;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The values recorded for KPIs (KPIHISTORY: KPINAME, KPIVALUE, RECORDEDON); a row names its KPI as KPIMAIN does. */
public class KPIHistorySet extends MboSet implements KPIHistorySetRemote {

	private double highest;
	private double lowest;
	private Date latest;

	public KPIHistorySet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * The values (kpivalue, recordedon) of the KPI whose KPIMAIN id is given, recorded from from to
	 * to, oldest first. A missing to is the KPI's latest record, a missing from the range before to.
	 */
	public MboSetData getKPIHistory(long kpiId, String range, Date from, Date to) throws MXException, RemoteException {
		String ofKpi = "kpiname = (select kpiname from kpimain where kpimainid = :1)";
		setOrderBy("recordedon");
		if (to == null) {
			SqlFormat kpi = new SqlFormat(ofKpi);
			kpi.setLong(1, kpiId);
			setWhere(kpi.format());
			reset();
			to = count() == 0 ? null : getMbo(count() - 1).getDate("recordedon");
		}
		if (from == null && to != null)
			from = KPIUtil.calendarEndDate(range, to, getUserInfo().getTimeZone());
		SqlFormat window = new SqlFormat(ofKpi + " and recordedon >= :2 and recordedon <= :3");
		window.setLong(1, kpiId);
		window.setTimestamp(2, from);
		window.setTimestamp(3, to);
		setWhere(window.format());
		reset();
		highest = 0;
		lowest = 0;
		latest = null;
		for (int i = 0; i < count(); i++) {
			MboRemote row = getMbo(i);
			double value = row.getDouble("kpivalue");
			highest = i == 0 || value > highest ? value : highest;
			lowest = i == 0 || value < lowest ? value : lowest;
			Date recorded = row.getDate("recordedon");
			latest = latest == null || recorded.after(latest) ? recorded : latest;
		}
		return new MboSetData(this, 0, -1, new String[] { "kpivalue", "recordedon" });
	}

	/** The highest value of the rows the last getKPIHistory gave (0 when none). */
	public double highestKPIValue() throws MXException, RemoteException {
		return highest;
	}

	/** The lowest value of the rows the last getKPIHistory gave (0 when none). */
	public double lowestKPIValue() throws MXException, RemoteException {
		return lowest;
	}

	/** The latest date of the rows the last getKPIHistory gave (null when none). */
	public Date getLatestDate() throws MXException, RemoteException {
		return latest;
	}
}
