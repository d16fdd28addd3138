// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.signature;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface MaxUserRemote extends MboRemote {

	void authorizeGroups(MboSetRemote groups, String relationship) throws MXException, RemoteException;

	void maxUserCanDelete() throws MXException, RemoteException;

	boolean deleteThisUser() throws MXException, RemoteException;

	void openMainRecordDialog(String dialog) throws MXException, RemoteException;

	void cancelMainRecordDialog(String dialog) throws MXException, RemoteException;

	void clearGenPswdInfo() throws MXException, RemoteException;

	void generatePassword() throws MXException, RemoteException;
}
