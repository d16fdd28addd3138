// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.calendar;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A shift (SHIFT) with its pattern days (relationship SHIFTPATTERNDAY: PATTERNDAYSEQ, STARTTIME,
 * ENDTIME, WORKHOURS).
 */
public class Shift extends Mbo implements ShiftRemote {

	private static final String[] TIMES = { "STARTTIME", "ENDTIME", "WORKHOURS" };

	public Shift(MboSet ms) {
		super(ms);
	}

	/** The pattern days, numbered 1 to days: missing days are added, days past the last deleted. */
	public ShiftPatternDaySetRemote setPatternDays(int days) throws MXException, RemoteException {
		MboSetRemote pattern = getMboSet("SHIFTPATTERNDAY");
		boolean[] present = new boolean[days + 1];
		for (int i = 0; pattern.getMbo(i) != null; i++) {
			MboRemote day = pattern.getMbo(i);
			int seq = day.getInt("PATTERNDAYSEQ");
			if (seq < 1 || seq > days)
				day.delete();
			else
				present[seq] = true;
		}
		for (int seq = 1; seq <= days; seq++)
			if (!present[seq])
				pattern.addAtEnd().setValue("PATTERNDAYSEQ", seq, NOACCESSCHECK);
		return (ShiftPatternDaySetRemote) pattern;
	}

	/** The times of the day at that row go to the other days of its week (days 1-7, 8-14, ...). */
	public void setPatternDays(ShiftPatternDaySetRemote days, int row) throws MXException, RemoteException {
		MboRemote source = days.getMbo(row);
		if (source == null)
			return;
		int week = (source.getInt("PATTERNDAYSEQ") - 1) / 7;
		for (int i = 0; days.getMbo(i) != null; i++)
			if (i != row && (days.getMbo(i).getInt("PATTERNDAYSEQ") - 1) / 7 == week)
				days.getMbo(i).copyValue(source, TIMES, TIMES, NOACCESSCHECK);
	}
}
