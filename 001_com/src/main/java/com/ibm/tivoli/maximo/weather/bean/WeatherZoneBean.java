/*
 * Registers or unregisters the assets of a weather zone with the WEATHERAPI service. assetreg and
 * assetunreg differ only in the action string, Add or Delete, and the confirmation message key.
 * Each checks the ASSETREG e-signature first and, on any MXException, shows the error and returns
 * without saving. Only a successful call is followed by a save and a message naming the zone.
 */
package com.ibm.tivoli.maximo.weather.bean;

import com.ibm.tivoli.maximo.weather.WeatherAPIService;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class WeatherZoneBean extends DataBean {
	public int assetreg() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		String[] params = {getMbo().getString("zone")};
		try {
			checkESigAuthenticated( "ASSETREG" );
	    		WeatherAPIService srv = (WeatherAPIService) MXServer.getMXServer().lookup("WEATHERAPI");
	    		srv.processAssetsRegistry(getMbo(), "Add");
		} catch (MXException e) {
			clientSession.showMessageBox(event,e );
			return EVENT_HANDLED;
		} 
		save();
		clientSession.showMessageBox(clientSession.getCurrentEvent(),"weather", "assetregistered", (Object[] ) params);
		return EVENT_HANDLED;
	}	
	
	public int assetunreg() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		String[] params = {getMbo().getString("zone")};
		try {
			// Unregistering is checked against the same ASSETREG signature option as registering.
			checkESigAuthenticated( "ASSETREG" );
	    		WeatherAPIService srv = (WeatherAPIService) MXServer.getMXServer().lookup("WEATHERAPI");
	    		srv.processAssetsRegistry(getMbo(), "Delete");
		} catch (MXException e) {
			clientSession.showMessageBox(event,e );
			return EVENT_HANDLED;
		} 
		save();
		clientSession.showMessageBox(clientSession.getCurrentEvent(),"weather", "assetunregistered", (Object[] ) params);
		return EVENT_HANDLED;
	}	
}
