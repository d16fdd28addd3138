// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.common;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/** Availability of people by their work periods. */
public class AvailCalc {

	/**
	 * The condition with its binds filled: :1 the organization, :2 the day of the date, :3 and :5
	 * its time of day, :4 the day before (for work periods that run over midnight).
	 */
	public String getSqlSqfFormat(String where, Date date, String orgid) throws MXException, RemoteException {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.add(Calendar.DAY_OF_MONTH, -1);
		String time = new SimpleDateFormat("HH:mm:ss").format(date);
		SqlFormat sql = new SqlFormat(where);
		sql.setObject(1, "WORKPERIOD", "ORGID", orgid);
		sql.setObject(3, "WORKPERIOD", "STARTTIME", time);
		sql.setObject(5, "WORKPERIOD", "ENDTIME", time);
		sql.setDate(2, date);
		sql.setDate(4, day.getTime());
		return sql.format();
	}
}
