// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.plusg.app.item;

import java.rmi.RemoteException;
import psdi.app.item.ItemRemote;
import psdi.util.MXException;

public interface PlusGItemRemote extends ItemRemote {
	String getCertificateListCriteria() throws MXException, RemoteException;

	String getExcludeAlreadySelectedCertificatesCriteria() throws MXException, RemoteException;
}
