/*
 * Adds the same post-cancel cleanup to the add-document-links dialog: after the standard cancel,
 * the record still current in the bean's set is deleted and removed.
 */
package privador.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.doclinks.AddDocLinksBean;

/**
 * <p>
 * Title: CustAddDocLinksBean
 * </p>
 */
public class CustAddDocLinksBean extends AddDocLinksBean {

	/**
	 * execute (點選取消)
	 * 1.先執行原先的cancelDialog()
	 * 2.如果還有未刪除的autofill空連結文件,開始刪除
	 */
	public int cancelDialog()
			throws MXException, RemoteException {
		// The standard cancel runs first, so its own handling is done before this code touches the
		// set.
		int ret = super.cancelDialog();
		// 2.如果還有未刪除的autofill空連結文件,開始刪除
		System.out.println("CustAddDocLinksBean cancelDialog mboSetRemote before ==> "+mboSetRemote.count());
		// Skipped when the set is empty or has no current record, so an untouched dialog deletes
		// nothing.
		if (!mboSetRemote.isEmpty() && getMbo() != null) {
			mboSetRemote.deleteAndRemove(getMbo(), 2);
		}
		System.out.println("CustAddDocLinksBean cancelDialog mboSetRemote after ==> "+mboSetRemote.count());
		return ret;
	}
	
}
