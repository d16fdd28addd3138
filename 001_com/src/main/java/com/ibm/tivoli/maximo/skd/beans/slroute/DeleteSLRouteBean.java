/*
 * Deletes several routes at once from a dialog. initialize gives the dialog one fresh holder row
 * on which the user picks routes, and execute deletes them, discards the holder and reports the
 * count.
 */
package com.ibm.tivoli.maximo.skd.beans.slroute;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.slroute.SLRouteRemote;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bulk removal of service-level routes (dialog "slrdelete"): its one row (a route not saved)
 * collects the routes picked in the route list; execute deletes them.
 */
public class DeleteSLRouteBean extends DataBean {

	@Override
	protected void initialize() throws MXException, RemoteException {
		getMboSet().add(2L);
		moveTo(0);
		super.initialize();
	}

	@Override
	public int execute() throws MXException, RemoteException {
		SLRouteRemote slroute = (SLRouteRemote) getMbo();
		int deleted = 0;
		for (MboRemote route : slroute.getSelectedSLRoutes()) {
			route.delete(2L);
			// Each route's own set is saved right after its delete, so routes deleted before a
			// failing save stay deleted.
			route.getThisMboSet().save();
			deleted++;
		}
		// The holder row is removed from the set so that it is never saved.
		getMboSet().deleteAndRemove(slroute);
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "scheduler", "slrdeletesuccess",
				new Object[] { deleted });
		return 1;
	}
}
