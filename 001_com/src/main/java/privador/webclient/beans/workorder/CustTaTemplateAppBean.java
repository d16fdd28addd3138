/*
 * Application bean for work-order templates. Its duplicate action copies the current record and
 * clears F_APPTYPE on the copy and on its first two levels of children.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.webclient.beans.workorder.PlusGWOAppBean;
import psdi.util.MXException;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class CustTaTemplateAppBean extends PlusGWOAppBean {

	@Override
	public int DUPLICATECHECK() throws MXException, RemoteException {
		duplicateMbo();

		// 資訊視窗關閉
		Utility.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), null, this.sessionContext));
		// After the copy, the dialog is closed, a duplicate-record message is shown, a refresh is
		// queued and the insert tab is opened.
		Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "system", "duprecord", null);
		sessionContext.queueRefreshEvent();

		gotoTab(this.sessionContext, "insert");

		return 1;
	}

	
	
	public synchronized boolean duplicateMbo() throws MXException, RemoteException {
		MboRemote mboRemote = getMbo();
		if (mboRemote == null) {
			return false;
		}

		// Pending changes are validated first, so the copy is made from a record that passed
		// validation.
		if (mboRemote.toBeValidated()) {
			mboRemote.validate();
		}

		MboRemote newMbo = mboRemote.duplicate();

		if (newMbo != null) {
			
			newMbo.setValueNull("F_APPTYPE");
			
			// 清除子工單及孫工單的 F_APPTYPE
			MboSetRemote children1 = newMbo.getMboSet("SHOWCHILDREN");
			if(!children1.isEmpty()){
				for(int i=0;i<children1.count();i++){
					MboRemote child1 = children1.getMbo(i);
					child1.setValueNull("F_APPTYPE");
					
					MboSetRemote children2 = child1.getMboSet("SHOWCHILDREN");
					if(!children2.isEmpty()){
						for(int j=0;j<children2.count();j++){
							MboRemote child2 = children2.getMbo(j);
							child2.setValueNull("F_APPTYPE");
						}
					}
				}
			}
			
			// The old position is kept and the cached table data dropped before the copy becomes
			// the current record, so the table re-reads the set.
			currentRow = this.mboSetRemote.getCurrentPosition();
			this.invalidateTableData();
			setCurrentRecordData(newMbo);

			// saveCount is incremented only when it is not negative, so a value of -1 stays
			// unchanged.
			if (saveCount > -1) {
				saveCount++;
			}

			return true;
		}
		return false;
	}
}
