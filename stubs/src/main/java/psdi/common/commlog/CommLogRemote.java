// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.common.commlog;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface CommLogRemote extends MboRemote {

	void sendMessage() throws MXException, RemoteException;

	boolean getLogFlag() throws MXException, RemoteException;

	void addRecipients() throws MXException, RemoteException;
}
