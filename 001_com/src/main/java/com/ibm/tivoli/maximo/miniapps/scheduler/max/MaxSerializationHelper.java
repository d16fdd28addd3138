/*
 * Serializes the large Gantt view for the UI on behalf of a BaseLargeGanttView bean: the base UI
 * definition comes from the max/max.ui.json application resource and property lookups go to the
 * bean's scheduler properties. The user is supplied to the parent class lazily through the bean.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.MXSerializationHelper;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Supplier;

import java.io.IOException;

import psdi.security.UserInfo;
import psdi.util.MXException;

public class MaxSerializationHelper extends MXSerializationHelper implements UISerializationHelper {

    private BaseLargeGanttView bean;
    
    public MaxSerializationHelper(BaseLargeGanttView bean) {
        // The Supplier calls bean.getUserInfo() each time it is asked, so the user is read when
        // needed rather than at construction.
        super(new Supplier<UserInfo>(){
            @Override
            public UserInfo get() {
                return bean.getUserInfo();
            }
        });
        this.bean = bean;
    }
      
    /**
     * Parse errors and NullPointerException are logged and an empty JSONObject is returned
     * instead.
     */
    @Override
    public JSONObject getBaseUIJson() {
        String json = bean.getApplicationResource("max/max.ui.json");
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

    public BaseLargeGanttView getBean() {
        return bean;
    }
}
