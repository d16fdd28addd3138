// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;
import psdi.util.MXException;

public interface PlusGMOCRequestRemote extends PlusGWORemote {}
