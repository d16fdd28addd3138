/*
 * Specializes MaxSerializationHelper for a hierarchy view: it loads its base UI definition from
 * the max/hierarchy.ui.json application resource instead, and reads properties from the bean's
 * scheduler properties as its parent does.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;

import psdi.util.MXException;

public class HierarchySerializationHelper extends MaxSerializationHelper {
    private BaseLargeGanttView bean;
   
    public HierarchySerializationHelper(BaseLargeGanttView bean) {
        super(bean);
        this.bean = bean;
    }
    
    /**
     * A parse failure or NullPointerException is logged and an empty JSONObject returned, so
     * callers get an object instead of those exceptions.
     */
    @Override
    public JSONObject getBaseUIJson() {
        String json = bean.getApplicationResource("max/hierarchy.ui.json");
        try {
            return (JSONObject)JSON.parse(json);
        } catch (NullPointerException | IOException e) {
            Log.error("Failed to parse Scheduler UI", e);
            return new JSONObject();
        }
    }
 
    /**
     * Read failures are printed and null is returned.
     */
    @Override
    public Object getProperty(String prop) {
        try {
            return bean.getSchedulerProperties().getProperty(prop);
        } catch (IOException | MXException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public BaseLargeGanttView getBean() {
        return bean;
    }

}
