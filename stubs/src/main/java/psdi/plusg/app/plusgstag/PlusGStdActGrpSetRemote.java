// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgstag;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusGStdActGrpSetRemote extends MboSetRemote {}
