// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.labor;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface LaborCraftRateSetRemote extends MboSetRemote {

	void setClientWorkDate(java.util.Date date) throws MXException, RemoteException;

	java.util.Date getClientWorkDate() throws MXException, RemoteException;

	void setUserWhereAfterParse(String where) throws MXException, RemoteException;
}
