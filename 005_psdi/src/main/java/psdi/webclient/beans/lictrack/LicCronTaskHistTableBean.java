/*
 * Restricts the bean's record set to history rows of one named cron task instance, newest end time
 * first, when the bean initializes.
 */
package psdi.webclient.beans.lictrack;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class LicCronTaskHistTableBean extends DataBean
{
	public void initialize() throws MXException, RemoteException
	{
		MboSetRemote reportDialogDetSet = this.mboSetRemote;
		reportDialogDetSet.setWhere("crontaskname='UserAnalyzer' and instancename='UserLicAnalyzer'");
		reportDialogDetSet.setOrderBy("endtime desc");
		// reset requeries the set so the new filter and order apply.
		reportDialogDetSet.reset();
		
	}

}
