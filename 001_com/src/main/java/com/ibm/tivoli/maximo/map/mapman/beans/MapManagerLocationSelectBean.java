/*
 * Dialog bean that guards its opening on a selected parent row, then copies map view settings from
 * a location JSON into the parent record. setupBean runs first: if the parent has no current row,
 * it shows a message and queues a dialog cancel instead of continuing. execute reads the location
 * JSON and derives center coordinates and zoom level from it. It writes each value to the parent
 * as a string formatted for the session locale, then hands off to the inherited execute.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class MapManagerLocationSelectBean extends MapCallbackDataBean
{

	
	public void setupBean(WebClientSession ws)
	{
		
		super.setupBean(ws);
		
        // getCurrentRow is negative when the parent table has no current row, so there is no
        // location to read.
        int selectedRow = getParent().getCurrentRow();
        
        if (selectedRow < 0)
        {
        	//no location selected
        	
        	clientSession.showMessageBox(clientSession.getCurrentEvent(), new MXApplicationException("jspmessages", "table_noselectedrows"));
        	
            // Queuing dialogcancel closes this dialog after the message box. The return skips the
            // rest of setup.
            clientSession.queueEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
            
            return;
        		
        }
        
        
        
	}
		
	
	
	
	
    public int execute()
        throws MXException, RemoteException
    {
    
        try
        {
            // The three values below all come from this one JSON object, so it is read only once.
            JSONObject location = getLocationJsonString();
            
            //center x, center y, and zoom level
            Double initialX = getInitialX(location);
            Double initialY = getInitialY(location);
            Double zoomLevel = getZoomLevel(location);
            
            DataBean parent = getParent();
            
            parent.setValue("INITIALY", MXFormat.doubleToString(initialX.doubleValue(), clientSession.getLocale()));
            parent.setValue("INITIALX", MXFormat.doubleToString(initialY.doubleValue(), clientSession.getLocale()));
            parent.setValue("ZOOMLEVEL", MXFormat.doubleToString(zoomLevel.doubleValue(), clientSession.getLocale()));
                    
        }
        catch (IOException e)
        {
            
            // An IOException while reading the location JSON is rethrown as a generic system
            // error, wrapping the original exception as its cause.
            throw new MXSystemException("system", "unknownerror", e);
        
        }
    	
        // The parent fields are set before the inherited execute runs, so its processing sees the
        // new values.
        return super.execute();
    	
    }
    	
	
}
