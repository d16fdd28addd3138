/*
 * Assigns one crew to several assignments at once. The selection request parameter is captured
 * when the list set is built. selectRecord then parses it as a bracketed, comma-separated list of
 * ASSIGNMENT unique ids. For each id it sets amcrew and scheduledate from the chosen crew row and
 * saves, then refreshes the parent bean and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ListAvailableCrewBean extends AvailableCrewBean {

	String selection;
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		selection = clientSession.getRequestParameter("selection");
		return super.getMboSetRemote();
	}
	
	@Override
	public int selectRecord(MboRemote crewAssign) throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		if (clientSession != null && !clientSession.getDesignmode()) {
			String[] selectedRecords = null;
			// Strip the enclosing brackets of the selected id list
			selection = selection.substring(1, selection.length()-1);
			selectedRecords = selection.split(",");
			for (int i = 0; i < selectedRecords.length; i++) {
				long id = Long.parseLong(selectedRecords[i].trim());
				MboRemote assignMbo = MXServer.getMXServer().getMboSet("ASSIGNMENT", ui).getMboForUniqueId(id);
				// amcrew is set with flag 1L and scheduledate with 2L, unlike the labor variant,
				// which uses default flags.
				assignMbo.setValue("amcrew", crewAssign.getString("amcrew"), 1L);
				assignMbo.setValue("scheduledate", crewAssign.getString("starttime"), 2L);
				assignMbo.getThisMboSet().save();
			}
		}
		
		((RLASNProjectAppBean)parent).REFRESH();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return 1;
	}
	
}
