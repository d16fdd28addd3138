// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.kpi;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface KPIHistorySetRemote extends MboSetRemote {

	psdi.mbo.MboSetData getKPIHistory(long kpiId, String range, java.util.Date from, java.util.Date to)
			throws MXException, RemoteException;

	double highestKPIValue() throws MXException, RemoteException;

	double lowestKPIValue() throws MXException, RemoteException;

	java.util.Date getLatestDate() throws MXException, RemoteException;
}
