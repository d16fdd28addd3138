// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.common.commtmplt;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface CommTemplateRemote extends MboRemote {

	void sendMessage(MboRemote record) throws MXException, RemoteException;
}
