/*
 * Work-order app bean whose duplicate action copies the current record, blanks F_APPTYPE on the
 * copy and its first two child levels, and shows the copy on the insert tab.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.webclient.beans.workorder.PlusGWOAppBean;
import psdi.util.MXException;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class CustTaTemplateAppBean extends PlusGWOAppBean {

	/**
	 * Closes the current dialog and shows the system duprecord message, then refreshes. It returns
	 * 1 whatever duplicateMbo returns.
	 */
	@Override
	public int DUPLICATECHECK() throws MXException, RemoteException {
		this.duplicateMbo();
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		Utility.showMessageBox(sessionContext.getCurrentEvent(), "system", "duprecord", null);
		this.sessionContext.queueRefreshEvent();
		gotoTab(sessionContext, "insert");
		return 1;
	}

	@Override
	public synchronized boolean duplicateMbo() throws MXException, RemoteException
	{
		MboRemote mboRemote = getMbo();
		if (mboRemote != null)
		{
			// Pending changes are validated first, so a failing validate throws before any copy is
			// made.
			if (mboRemote.toBeValidated())
			{
				mboRemote.validate();
			}
			MboRemote newMbo = mboRemote.duplicate();
			if (newMbo != null) {
				// Clear F_APPTYPE on the copy and its children down to two levels
				newMbo.setValueNull("F_APPTYPE");
				// Only children and grandchildren are cleared; deeper levels keep their F_APPTYPE.
				MboSetRemote children = newMbo.getMboSet("SHOWCHILDREN");
				if (!children.isEmpty()) {
					for (int i = 0; i < children.count(); i++) {
						MboRemote child = children.getMbo(i);
						child.setValueNull("F_APPTYPE");
						MboSetRemote children2 = child.getMboSet("SHOWCHILDREN");
						if (!children2.isEmpty()) {
							for (int j = 0; j < children2.count(); j++) {
								MboRemote child2 = children2.getMbo(j);
								child2.setValueNull("F_APPTYPE");
							}
						}
					}
				}
				// Keeps the original's row position, drops cached table data and makes the copy
				// the current record. saveCount is raised only when it is not negative.
				currentRow = mboSetRemote.getCurrentPosition();
				invalidateTableData();  
				setCurrentRecordData(newMbo);
				if (saveCount > -1)
				{
					saveCount++;
				}
				return true;
			}
		}
		// Returns false when there is no current record or duplicate returned null.
		return false;
	}


}
