/*
 * Provides actions for the planned services tab of a work order. Each action saves pending changes
 * and returns 2; F_ADDMODIFY and F_HISTORY return 1 when the save throws MXException.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.PlanServicesBean;

public class CustPlanServicesBean extends PlanServicesBean {

	private MboRemote woMbo;

	public int F_ADDMODIFY() throws MXException, RemoteException {
		System.out.println("F_ADDMODIFY is executed...........");
		try {
			if (toBeSaved()) {
				save();
			}
			return 2;
		} catch (MXException e) {
			return 1;
		}
	}
	
	public int F_HISTORY() throws MXException, RemoteException {
		System.out.println("F_HISTORY is executed...");
		try {
			if (toBeSaved()) {
				save();
			}
			return 2;
		} catch (MXException e) {
			return 1;
		}
	}	
	
	public int export() throws MXException, RemoteException {
		System.out.println("Method TOTEXT is called! " + MXServer.getMXServer().getDate());
		// A save happens when the services set has changes, or when the current row is a WORKORDER
		// record with changes of its own.
		woMbo = this.getMbo();
		if((this.getMboSet().toBeSaved()) 
				|| ((woMbo != null) && woMbo.getName().equalsIgnoreCase("WORKORDER") && woMbo.toBeSaved()))
			save();
		return 2 ;
	}
}
