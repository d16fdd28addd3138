/*
 * Makes cancel in the add-attachments dialog also drop the record still current in the bean's set,
 * after the standard cancel has run.
 */
package privador.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.doclinks.AddAttachmentsBean;

/**
 * <p>
 * Title: CustAddAttachmentsBean
 * </p>
 * <p>
 * Description: 連結文件擴充
 * </p>
 */
public class CustAddAttachmentsBean extends AddAttachmentsBean{

	/**
	 * execute (點選取消)
	 * 1.先執行原先的cancelDialog()
	 * 2.如果還有未刪除的autofill空連結文件,開始刪除
	 */
	public int cancelDialog()
			throws MXException, RemoteException {
		int ret = super.cancelDialog();
		// 2.如果還有未刪除的autofill空連結文件,開始刪除
		System.out.println("CustAddDocLinksBean cancelDialog mboSetRemote before ==> "+mboSetRemote.count());
		// Both checks are needed: deleteAndRemove needs a current record, and an empty set has
		// none to remove.
		if (!mboSetRemote.isEmpty() && getMbo() != null) {
			// Flag 2 is the value of MboConstants.NOACCESSCHECK.
			mboSetRemote.deleteAndRemove(getMbo(), 2); 
		}
		System.out.println("CustAddDocLinksBean cancelDialog mboSetRemote after ==> "+mboSetRemote.count());
		// The parent's return value is passed through, so callers get the same result as the
		// standard cancel.
		return ret;
	}//cancelDialog()等於按取消鍵
	
	
}
