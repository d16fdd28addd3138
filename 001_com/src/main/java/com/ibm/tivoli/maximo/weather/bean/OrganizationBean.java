/*
 * Handles the register action for an organization record. After an e-signature check it asks the
 * WEATHERAPI service to register alert endpoints, then saves and shows a confirmation naming the
 * org.
 */
package com.ibm.tivoli.maximo.weather.bean;

import com.ibm.tivoli.maximo.weather.WeatherAPIService;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class OrganizationBean extends DataBean{

	public int register() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		// The org value is read before the try so the confirmation can name it.
		String[] params = {getMbo().getString("org")};
		try {
			checkESigAuthenticated( "REGISTER" );
	    		WeatherAPIService srv = (WeatherAPIService) MXServer.getMXServer().lookup("WEATHERAPI");
	    		srv.registryEndPointsForAlerts(true);
		} catch (MXException e) {
			// Any MXException from the signature check or the service is shown to the user, and
			// the save and confirmation are skipped.
			clientSession.showMessageBox(event,e );
			return EVENT_HANDLED;
		} 
		save();
		clientSession.showMessageBox(clientSession.getCurrentEvent(),"weather", "orgregistered", (Object[] ) params);
		return EVENT_HANDLED;
	}	
	
}
