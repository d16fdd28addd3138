/*
 * Overrides cancelDialog so the base cancel logic runs first and its return code is kept. Then, if
 * the dialog's set is non-empty and a current Mbo exists, that Mbo is deleted and removed from the
 * set. The set count is printed to standard output before and after the removal.
 */
package pridavo.webclient.beans.doclinks;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.doclinks.AddAttachmentsBean;

/**
 * 
 * <pre>
 * 使用者在上傳檔案的對話窗按下取消後，
 * 將目前新增的資料從DOCINFOLINKSET刪除，
 * 讓DOCINFOLINKSET保持與原本進入至上傳檔案對話窗時的狀態。
 * </pre>
 *
 */
public class CustAddAttachmentsBean extends AddAttachmentsBean {
	
	@Override
	public int cancelDialog() throws MXException, RemoteException {
		int ret=super.cancelDialog();
		System.out.println("CustAddDocLinksBean cancelDialog mboSetRemote before ==> " + mboSetRemote.count());
		
		if(!mboSetRemote.isEmpty() && this.getMbo()!=null)
			mboSetRemote.deleteAndRemove(this.getMbo(), 2L);
		
		System.out.println("CustAddDocLinksBean cancelDialog mboSetRemote after ==> "+mboSetRemote.count());
		return ret;
	}

}
