/*
 * Appointment-manager variant of the book bean that always builds its loader from the app's
 * current record and offers one action, modifying window availability, in the context menu.
 */
package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.tivoli.maximo.appt.model.ApptActionInfo;
import com.ibm.tivoli.maximo.appt.model.ModelLoader;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.util.MXException;

public class ApptManagerMiniAppBean extends ApptBookMiniAppBean {

	public static final String APPTBOOK_MSG_GROUP = "apptbook";
	
	/**
	 * Unlike the base bean, there is no empty fallback: the current record is passed to
	 * ApptBookModelLoader even when null, and null is returned only if reading the record throws.
	 */
	@Override
	public ModelLoader getModelLoader() {
		ModelLoader loader = null;
		
		try {
			loader = new ApptBookModelLoader(getApptBook());
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		
		return loader;
	}
	/**
	 * The single action uses MODAPPTBKWINDOWAVAIL as its map key, action and dialog, on object
	 * APPTBOOK, with its title taken from the apptbook label.
	 */
	@Override
	public HashMap<String, ApptActionInfo> getApptActions() {
		HashMap<String, ApptActionInfo> apptActions = new HashMap<String, ApptActionInfo>();
		
		ApptActionInfo modifyApptBookWindowAvail = new ApptActionInfo();
		modifyApptBookWindowAvail.setActionName("MODAPPTBKWINDOWAVAIL");
		modifyApptBookWindowAvail.setDialogName("MODAPPTBKWINDOWAVAIL");
		modifyApptBookWindowAvail.setObjectName("APPTBOOK");		
		modifyApptBookWindowAvail.setTitle(label("MODAPPTBKWINDOWAVAIL"));
		apptActions.put("MODAPPTBKWINDOWAVAIL", modifyApptBookWindowAvail);
		
		return apptActions;
	}
}
