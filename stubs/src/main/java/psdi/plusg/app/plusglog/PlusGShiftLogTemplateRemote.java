// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.plusglog;

import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusGShiftLogTemplateRemote extends MboRemote {}
