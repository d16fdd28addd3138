/*
 * Backs the designer table of map tool items. After every select, unselect or row toggle, it sets
 * the designer app's modified flag to whether the tool-item set differs from the saved toolbar.
 * The set is written as a JavaScript matrix and compared with the toolbar stored in the database
 * for the app open in design mode.
 */
package com.ibm.tivoli.maximo.map.appdesigner;

import java.rmi.RemoteException;

import psdi.app.designer.virtual.Control;
import psdi.app.designer.virtual.MapControlToolItemMboSet;
import psdi.util.MXException;
import psdi.webclient.beans.designer.DesignerAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.serviceability.Level;

public class MapControlToolItemsBean extends DataBean {
	
	/**
	 * The following are overrides from DataBean, which mark the app as modified on table selections
	 * when the tool items differ from the ones stored in the database.
	 */
	public synchronized void select(int row) throws MXException {
		super.select(row);
		 ((DesignerAppBean)clientSession.getCurrentApp().getAppBean()).setModifiedFlag(isToolItemsChanged());
	}

	public int toggleselectrow() throws MXException, RemoteException {
		int toggleselectrow = super.toggleselectrow();
		 ((DesignerAppBean)clientSession.getCurrentApp().getAppBean()).setModifiedFlag(isToolItemsChanged());
		 return toggleselectrow;
	}

	public synchronized void unselect(int row) throws MXException {
		super.unselect(row);
		 ((DesignerAppBean)clientSession.getCurrentApp().getAppBean()).setModifiedFlag(isToolItemsChanged());
	}
	
	/**
	 * Reaches the set through the parent bean's Control record, so the parent must have a current
	 * record. On a RemoteException it logs and reports no change, which then clears the modified
	 * flag.
	 */
	private boolean isToolItemsChanged() throws MXException {
		
		try {
			String appInstanceName = clientSession.getDesignModeWebClientSession().getCurrentApp().getId();
			
			MapControlToolItemMboSet mapControlToolItemMboSet = ((Control)this.getParent().getMbo()).getMapControlToolItemMboSet();
			return !mapControlToolItemMboSet.writeToJavascriptMatrix().equals(mapControlToolItemMboSet.getToolItemsFromDatabase(appInstanceName));
		}  catch (RemoteException e) {
			e.printStackTrace();
			clientSession.serviceability.logger.log(Level.ERROR, LOG_CATEGORY, e);
		}
		return false;
	}
}
