// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.calendar;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The days of a shift pattern. */
public class ShiftPatternDaySet extends MboSet implements ShiftPatternDaySetRemote {

	public ShiftPatternDaySet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** A break of a day lies within the day's shift: BREAKSTART and BREAKEND between STARTTIME and ENDTIME. */
	public void validateCalendarBreaks() throws MXException, RemoteException {
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote day = getMbo(i);
			if (!day.isNull("BREAKSTART") && (day.getDate("BREAKSTART").before(day.getDate("STARTTIME"))
					|| day.getDate("BREAKEND").after(day.getDate("ENDTIME"))))
				throw new MXApplicationException("calendar", "breakoutsideshift", new Object[] { day.getString("PATTERNDAYSEQ") });
		}
	}
}
