/*
 * Supplies shared helpers for map callback data beans. These fetch the map control accessor kept
 * on the creating dialog, server properties, a query limit with a fallback, and the user's last
 * map position read from the HTTP session.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.MapControlAccessor;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import javax.servlet.http.HttpSession;

import psdi.server.MXServer;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.controls.Dialog;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 * This is a base class for Callback Data Beans. and meant to perform common
 * utility methods
 */
public class MapCallbackDataBean extends DataBean {

	private static final int QUERY_LIMIT = 500;

	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");

	public MapCallbackDataBean(){

	}
	
	/**
	 * Returns null unless the bean was created by a Dialog; otherwise it returns whatever the
	 * dialog holds under MAP_CONTROL_ACCESSOR_ID, which may itself be null.
	 */
	protected MapControlAccessor getMapControlAccessor(){
		ControlInstance creator = this.getCreator();
		MapControlAccessor accessor = null;
		if( creator != null && creator instanceof Dialog )
		{
			Dialog dialog = (Dialog)creator;
			accessor = (MapControlAccessor)dialog.get("MAP_CONTROL_ACCESSOR_ID");
		}
		return accessor;
	}
	
	protected String getMaximoProperty(String propName) throws RemoteException
	{
		return MXServer.getMXServer().getProperty(propName);
	}
	
	/**
	 * Reads mxe.map.queryLimit, falling back to 500 when the property is missing or not an
	 * integer: "abc" logs a warning and yields 500, while "0" or "-5" are returned as they are.
	 */
	protected int getMaxUnassignedLimit()throws RemoteException
	{
		String prop = getMaximoProperty( "mxe.map.queryLimit" );
		if(prop != null)
		{
			try
			{
				return Integer.parseInt(prop);
			}
			catch(Exception e)
			{
				if(logger.isWarnEnabled())
				{
					logger.warn(e.getMessage(),e);
				}
			}
		}
		return QUERY_LIMIT;
	}	

	/**
	 * Expects the session to hold an "mxmap" map with a "lastUserLocation" JSON string; without
	 * the mxmap attribute, the get call throws a NullPointerException.
	 */
	protected JSONObject getLocationJsonString() throws IOException {
		HttpSession session = clientSession.getRequest().getSession();
		String location = (String)((Map)session.getAttribute("mxmap")).get("lastUserLocation");
		return JSONObject.parse(location);
	}
	
	/**
	 * X is taken from "lat" and Y from "lng"; a missing key throws a NullPointerException and a
	 * non-numeric value a NumberFormatException, and the same holds for "level" below.
	 */
	protected Double getInitialX(JSONObject locationJson) {
		return Double.parseDouble(locationJson.get("lat").toString());
	}

	protected Double getInitialY(JSONObject locationJson) {
		return Double.parseDouble(locationJson.get("lng").toString());
	}

	protected Double getZoomLevel(JSONObject locationJson) {
		return Double.parseDouble(locationJson.get("level").toString());
	}
}
