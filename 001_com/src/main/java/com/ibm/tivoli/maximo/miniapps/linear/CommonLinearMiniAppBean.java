package com.ibm.tivoli.maximo.miniapps.linear;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.CssFilterable;
import com.ibm.tivoli.maximo.miniapps.control.HasDynamicOptions;
import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ColorFunctionResolver;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.AppInstance;

/**
 * Data bean behind the linear mini-app. It supplies static and dynamic options, rewrites the
 * control's CSS, and pushes events to the client tree grid.
 */
public class CommonLinearMiniAppBean extends DataBean implements CssFilterable, HasOptions, HasDynamicOptions {

    public static MXLogger linearLogger = MXLoggerFactory.getLogger("maximo.linear.asset");
    // The message group linearasset used to inject external strings into the
    // mini-app
    public static final String LINEARASSET_MSG_GROUP = "linearasset";
    
    /*
     *  A link to the data listener connected to this bean.
     */
    protected DataBeanListener listener;

        
    public DataBeanListener getDataListener() {
        return listener;
    }

    @Override
    public Map<String, ?> getOptions() {
        Map<String, Object> options = new HashMap<String, Object>();
                
        // Get the name of the app we are running in and put it into the map
        options.put("appname", clientSession.getCurrentApp().getId());
        
        // Checked from most to least verbose, so when debug is enabled the level is 0 even though
        // info is enabled too. The map is 0 debug, 1 info, 2 warn, 3 error and 99 none.
        if (linearLogger.isDebugEnabled()) {
            options.put("loglevel", 0);
        } else if (linearLogger.isInfoEnabled()) {
            options.put("loglevel", 1);
        } else if (linearLogger.isWarnEnabled()){
            options.put("loglevel", 2);
        } else if (linearLogger.isErrorEnabled()){
            options.put("loglevel", 3);
        } else {
           options.put("loglevel", 99);
        }

        return options;
    }

    @Override
    public Map<String, ?> getDynamicOptions() {
        Map<String, Object> options = new HashMap<String, Object>();
        
        // Evaluated on every call, so it follows the record currently in the app.
        options.put("displayOnTabsEnabled", isLinear());
        
        return options;
    }
    
    /**
     * Return a JSON string holding the from and to measure of the parent record,
     * used to set the base and finish of the Gantt chart.
     * 
     * @return the JSON string, or an empty string on error
     */
    public String updateFromToMeasure() {
        try {
            JSONObject SetGanttBaseFinish  = new JSONObject();
            Double fromMeasure = getParent().getMbo().getDouble("FROMMEASURE");
            Double toMeasure   = getParent().getMbo().getDouble("TOMEASURE");
            
            
            SetGanttBaseFinish.put("SetGanttBase", fromMeasure);
            SetGanttBaseFinish.put("SetGanttFinish", toMeasure);
            
            // An empty string is the failure signal; send_client_treegrid_from_to_measure sends
            // nothing in that case.
            return SetGanttBaseFinish.serialize();
        } catch (IOException | MXException e) {
            e.printStackTrace();
            return "";
        }
    }
    
    protected boolean isLinear() {
        boolean isLinear = false;

        try {
            // Get the app instance
            AppInstance currentApp = clientSession.getCurrentApp();

            // Find out if we can get the Mbo and if we can if its linear
            MboRemote mbo = currentApp.getAppBean().getMbo();

            // Only a live, asset-based record is asked for islinear; any other record, or any
            // exception, leaves the result false.
            if (mbo != null && !mbo.isZombie() && mbo.isBasedOn("ASSET")) {
                // Is this mbo linear ?
                isLinear = mbo.getBoolean("islinear");
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }

        return isLinear;
    }
    
    public String label(String key) {
        try {
            return getMXSession().getMessage(LINEARASSET_MSG_GROUP,key);
        }
        catch (Throwable t) {
            linearLogger.debug("Missing Message: " + key);
            // For example key "title" gives "linearasset#title", so a missing message shows its
            // key instead of failing.
            return LINEARASSET_MSG_GROUP + "#" + key;
        }
    }


    /**
     * Return the CSS URL for images within the linearasset mini-app
     * 
     * Pro Tip: Use $images to reference images in the images file for the linearasset mini-app e.g.
     * 
     *          #someLinearAssetCSSEmt {
     *              background-image: $images/logo.png
     *          }
     * 
     * @return the base image URL
     */
    public String getBaseImageUrl() {
        // Every ".." is removed, e.g. "../images/" becomes "/images/" before the request context
        // URL is prefixed.
        return clientSession.getMaximoRequestContextURL() + clientSession.getImageURL().replace("..", "");
    }

    @Override
    public String filterCss(String css, MiniAppControl control) {
        // Replace the $id and $images variables and the color function in the css
        FunctionMapResolver resolver = new FunctionMapResolver();
        // $id expands to a CSS id selector, e.g. control id "ma1" becomes "#ma1".
        resolver.put("id","#" + control.getId());
        resolver.put("images",getBaseImageUrl());
        resolver.addFunction("color", new ColorFunctionResolver());       
        TextReplacement replacements = TextReplacement.newPrefixDollarTextReplacement(resolver);
        
        String cssfull = replacements.doReplacements(css);
        
        //Return the CSS with the $ variables replaced
        return cssfull;
    }

    
    /**
     * Send an event to the client to refresh the tree grid
     */
    public void send_client_treegrid_refresh(String data) {
        linearLogger.debug("Send a refresh event to the client: " + data);
        sendEventToTreeGrid( "linear.ui.refresh.grid", data );
    }

    /**
     * Send from to measurements to the tree grid.
     */
    public void send_client_treegrid_from_to_measure() {
        String updateFromToMeasure = updateFromToMeasure();
        // Skips the event when the measures could not be read.
        if( !updateFromToMeasure.isEmpty() ) {
            linearLogger.debug("Send From-To Measure event to the client: " + updateFromToMeasure );
            sendEventToTreeGrid( "linear.ui.from.to.measure", updateFromToMeasure );
        }
    }

    /**
     * Send an event to the client to reset the tree grid
     */
    public void send_client_treegrid_reset() {
        linearLogger.debug("Send a reset event to the client");
        sendEventToTreeGrid( "linear.ui.reset.grid", "" );
    }
    
    
    /**
     * Send an event to the client to remove the tree grid altogether
     */
    public void send_client_remove_treegrid() {
        linearLogger.debug("Send remove treegrid event to the client");
        sendEventToTreeGrid( "linear.ui.remove.grid", "" );
    }

    /**
     * Send a event to make the tree grid visible or invisible.
     * 
     * @param data - True for visible, False for invisible 
     */
    public void send_client_visibility_grid(String data) {
        linearLogger.debug("Send remove treegrid event to the client");     
        sendEventToTreeGrid( "linear.ui.visibility.grid", data);
    }
        
    public void sendEventToTreeGrid(String eventId, String eventArg){
        MiniAppControl.sendClientEvent(this.clientSession, creator.getId(), eventId, eventArg);
    }

}
