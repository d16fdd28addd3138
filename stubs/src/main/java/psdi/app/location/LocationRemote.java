// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.location;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.StatefulMboRemote;

public interface LocationRemote extends StatefulMboRemote {

	void setInitNonInteractiveStatChange(boolean flag) throws MXException, RemoteException;

	void canApplyIAS() throws MXException, RemoteException;

	boolean canAssociateSystem() throws MXException, RemoteException;

	boolean hasMeters() throws MXException, RemoteException;

	boolean hasReadings() throws MXException, RemoteException;

	void autoWogen() throws MXException, RemoteException;
}
