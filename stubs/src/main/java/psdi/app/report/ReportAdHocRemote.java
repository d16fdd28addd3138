// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.report;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface ReportAdHocRemote extends MboRemote {

	void updateAvailableAttributes() throws MXException, RemoteException;

	void toggleAttribute(MboRemote attribute, boolean selected) throws MXException, RemoteException;

	void toggleAttribute(String attribute, boolean selected) throws MXException, RemoteException;
}
