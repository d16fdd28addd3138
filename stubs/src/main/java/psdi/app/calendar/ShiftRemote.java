// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.calendar;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface ShiftRemote extends MboRemote {

	ShiftPatternDaySetRemote setPatternDays(int days) throws MXException, RemoteException;

	void setPatternDays(ShiftPatternDaySetRemote days, int row) throws MXException, RemoteException;
}
