/*
 * Assigns one labor record to several assignments at once. The selection request parameter is
 * captured when the list set is built. selectrecord then parses it as a bracketed, comma-separated
 * list of ASSIGNMENT unique ids, writes the chosen labor and start time into each and saves it.
 * Afterwards the parent bean is refreshed, the dialog closed and a refresh queued.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class ListAssignLaborBean extends AssignLaborBean {
	
	MboRemote assignment;
	String selection;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {	
		selection = clientSession.getRequestParameter("selection");
		return super.getMboSetRemote();
	}
	
	@Override
	public int selectrecord(MboRemote laborassign) throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		// In design mode no assignment is changed, but the refresh and close still happen.
		if (clientSession != null && !clientSession.getDesignmode()) {
			String[] selectedRecords = null;
			// Strip the enclosing brackets of the selected id list
			selection = selection.substring(1, selection.length()-1);
			selectedRecords = selection.split(",");
			for (int i = 0; i < selectedRecords.length; i++) {
				long id = Long.parseLong(selectedRecords[i].trim());
				// Each id is fetched through a fresh ASSIGNMENT set and saved on its own, so
				// earlier assignments stay saved if a later one fails.
				MboRemote assignMbo = MXServer.getMXServer().getMboSet("ASSIGNMENT", ui).getMboForUniqueId(id);
				assignMbo.setValue("laborcode", laborassign.getString("laborcode"));
				assignMbo.setValue("scheduledate", laborassign.getString("starttime"));
				assignMbo.getThisMboSet().save();
			}
		}
		
		((RLASNProjectAppBean)parent).REFRESH();
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		sessionContext.queueRefreshEvent();
		return 1;
	}

}
