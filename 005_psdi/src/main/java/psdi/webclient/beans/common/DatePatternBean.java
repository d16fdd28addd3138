/*
 * Runs the dialog's non-persistent pattern set and then tells the parent. A report dialog has its
 * schedule type set to recurring, and any other parent gets a data-changed event. Warnings go to
 * the session, and 1 is returned in every case.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.report.ReportDialogBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class DatePatternBean extends DataBean
{
	public int execute() throws MXException, RemoteException
	{
		if(mboSetRemote != null && mboSetRemote instanceof NonPersistentMboSetRemote)
		{
			((NonPersistentMboSetRemote)mboSetRemote).execute();
			if (parent != null)
			{
				if (parent instanceof ReportDialogBean)
					parent.setValue("scheduletype", "recurring");
				else
					parent.fireDataChangedEvent();
			}
			Utility.addMXWarnings(sessionContext, mboSetRemote.getWarnings());
		}
        return 1;
    }
}
