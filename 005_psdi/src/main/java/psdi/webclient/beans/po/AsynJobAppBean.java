/*
 * Handles the execute action for an asynchronous-job record. When the record's RUNIMMEDIATELY flag
 * is set, the standard execute runs through the session's long-operation mechanism; otherwise it
 * runs directly. Once a long operation has completed, the results list is refreshed.
 */
package psdi.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AsynJobAppBean extends DataBean {

	public AsynJobAppBean() {
		super();
	}

	public synchronized int execute() throws MXException, RemoteException {	
		int res = 1;
		
		MboRemote mbo = this.getMbo();
		if (mbo != null) {
			
			if (mbo.getBoolean("RUNIMMEDIATELY")) {
				// super.execute() runs only when runLongOp returns true; otherwise 1 is returned.
				boolean b = clientSession.runLongOp(this, "execute");
				if (b) {
					res = super.execute();
				}
			} else {
				res = super.execute();
			}
		}
		
		if (clientSession.hasLongOpCompleted())
		{
            app.getResultsBean().fireStructureChangedEvent();
			
		}
		
		return res;
	}
	
}
