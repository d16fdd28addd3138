/*
 * Drill-down bean that, on initialization, copies the main work order's wonum and siteid onto the
 * current record of the dwohierarc bean and refreshes it, so the hierarchy shows that work order.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWODrillDownBean extends DataBean {

	public PlusGWODrillDownBean() {
	}

	protected void initialize() throws MXException, RemoteException {

		// The standard initialization runs first, before the hierarchy record is changed.
		super.initialize();
		DataBean woDatabean = clientSession.getDataBean("MAINRECORD");
		DataBean hierarchyDatabean = clientSession.getDataBean("dwohierarc");

		MboRemote woMbo = woDatabean.getMboSet().getMbo();
		MboRemote hierarchyMbo = hierarchyDatabean.getMboSet().getMbo();

		hierarchyMbo.setValue("WONUM", woMbo.getString("wonum"), 9L);
		hierarchyMbo.setValue("SITEID", woMbo.getString("siteid"), 9L);
		hierarchyDatabean.refreshTable();
	}

}
