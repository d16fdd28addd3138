/*
 * Appointment book mini-app bean for the assign view that adds weather to the Gantt chart when the
 * weather license is enabled. buildHeaders loads the weather configuration into the config field
 * and adds one header row per weather field, up to four. loadWeatherData later reads that config
 * to build a daily forecast model for the appointment book's location, so the headers must be
 * built first. The bean also offers appointment actions depending on which result tables have
 * selections. It replaces size placeholders in the stylesheet with the same constants used for
 * header heights. The appointment book Mbo comes from the application's ApptBookAppBean.
 */
package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.appt.beans.ApptBookAppBean;
import com.ibm.tivoli.maximo.appt.model.ApptActionInfo;
import com.ibm.tivoli.maximo.appt.model.ModelLoader;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ColorFunctionResolver;
import com.ibm.tivoli.maximo.skd.SchedulerLicenses;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.TextReplacement;
import com.ibm.tivoli.maximo.weather.WeatherAPIService;
import com.ibm.tivoli.maximo.weather.WeatherAddress;
import com.ibm.tivoli.maximo.weather.WeatherUtils;
import com.ibm.tivoli.maximo.weather.config.WeatherConfig;
import com.ibm.tivoli.maximo.weather.config.WeatherField;
import com.ibm.tivoli.maximo.weather.config.WeatherModel;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ApptAssignMiniAppBean  extends ApptBookMiniAppBean {
    
    
    /**
     * Only set by buildHeaders, and only when the weather license is enabled. It stays null until
     * then, yet loadWeatherData passes it to the weather model.
     */
    protected WeatherConfig config = null;
    
    /**
     * The size constants below serve two purposes: they size the Gantt weather headers and fill
     * matching stylesheet placeholders in filterCss, so changing one changes both.
     */
    protected final int spacePadding = 2;
    
    protected final int largeFont = 30;
    protected final int medFont = 20;
    
    protected final int largeImage = 100;
    protected final int medImage = 50;
    protected final int smallImage = 30;
    
    /**
     * Each weather field's height is the label (18 when shown), plus the icon or font size chosen
     * from the style name, plus 10. For example, a labelled icon field with a "large" style gives
     * 18 + 100 + 10 = 128. An unlabelled text field with a "medium" style gives 20 + 10 = 30.
     * After the weather rows, a day header of height 32 goes at the next index.
     */
    protected void buildHeaders(JSONObject jo) {
        int headerIndex = 1;
        String runTypes = "";
        // Without the weather license the parent's headers are used unchanged.
        if (((SchedulerLicenses.get().isSchedulerPlusWeatherEnabled()))) {
            
            try {
                // The configuration is looked up by the upper-cased app name with "DEFAULT" and
                // "Daily". A failure is only printed.
                this.config = WeatherUtils.GetWeatherConfig(this.getAppName().toUpperCase(), "DEFAULT","Daily",clientSession.getUserInfo());
            }
            catch (RemoteException | MXException e1) {
                e1.printStackTrace();
            }
            
            
            int headerHeight = 0;
            Iterator<WeatherField> fieldIt = this.config.getFields().iterator();
            // The headerIndex bound caps the weather rows at four, whatever number of fields are
            // configured.
            while (fieldIt.hasNext() && headerIndex <= 4) {
                
                // Reset for each field, since each field gets its own header row.
                headerHeight = 0;
                WeatherField f = fieldIt.next();
                if (!f.isSuppressLabel()) {
                    headerHeight += 18;
                }
                
                if (f.isIcon()) {
                    int hSize = 0;
                    // The style name is checked for "large" before "medium". Any other style falls
                    // back to the small size, which is 30 for icons and 16 for text.
                    if (f.getStyleName().contains("large")) {
                        hSize = largeImage;
                    }
                    else if (f.getStyleName().contains("medium")) {
                        hSize = medImage;    
                    }
                    else {
                        hSize = smallImage;
                    }
                    
                    headerHeight += hSize + 10;
                    
                }
                else {

                    int hSize = 0;
                    if (f.getStyleName().contains("large")) {
                        hSize = largeFont;
                    }
                    else if (f.getStyleName().contains("medium")) {
                        hSize = medFont;    
                    }
                    else {
                        hSize = 16;
                    }
                    
                    headerHeight += hSize + 10;
                    
                }
                
                
                
                // Adds one "Box," per weather header row, so the run types list has the same
                // number of entries as those rows.
                runTypes += "Box,";
                             
                
                ((JSONObject) ((JSONArray) jo.get("Cols")).get(0)).put(
                        "GanttHeader" + headerIndex, "d#yyyy-MM-dd." + headerIndex);
                ((JSONObject) ((JSONArray) jo.get("Cols")).get(0)).put(
                        "GanttHeaderHeight" + headerIndex, headerHeight);
                
                // After the loop, headerIndex points to the first free header slot, which is used
                // for the day header.
                headerIndex += 1;
            
            }

            ((JSONObject) ((JSONArray) jo.get("Cols")).get(0)).put(
                    "GanttRunTypes", runTypes);
            ((JSONObject) ((JSONArray) jo.get("Cols")).get(0)).put(
                    "GanttHeader" + headerIndex, "d#%d ddd");
            ((JSONObject) ((JSONArray) jo.get("Cols")).get(0)).put(
                    "GanttHeaderHeight" + headerIndex, 32);
            
        }
        else {
            super.buildHeaders(jo);
        }
        
    }
       
    /**
     * The double cast compiles for any Map, but at runtime it works only when data really is a
     * JSONObject. The two puts write the status entries back under the same keys.
     */
    @SuppressWarnings("unchecked")
    private JSONObject createWeatherReply(Map<String,Object> data) {
        data.put("status", data.get("status"));
        data.put("statustext", data.get("statustext"));
        return (JSONObject) (Object) data;
    }   
    
    /**
     * Always offers CREATEWOWITHAPPTWIN. It adds BKAPPTFORSELECTEDWOS when rows are selected in
     * otherworks_loclist and RESCHEDEXISTWOS when rows are selected in results_showlist. Any
     * Throwable is printed, and the actions built so far are returned.
     */
    public HashMap<String, ApptActionInfo> getApptActions() {
        HashMap<String, ApptActionInfo> apptActions = new HashMap<>();
        try {
            ApptActionInfo createWorkOrderWithApptWindow = new ApptActionInfo();
            apptActions.put("CREATEWOWITHAPPTWIN", createWorkOrderWithApptWindow);
            createWorkOrderWithApptWindow.setActionName("CREATEWOWITHAPPTWIN");
            createWorkOrderWithApptWindow.setDialogName("CREATEWOWITHAPPTWIN");
            createWorkOrderWithApptWindow.setObjectName("APPTBOOK");
            createWorkOrderWithApptWindow.setTitle(label("CREATEWOWITHAPPTWIN"));
            apptActions.put("CREATEWOWITHAPPTWIN", createWorkOrderWithApptWindow);
            
            if(hasSelectedWorkOrders()) {
                ApptActionInfo apptActioninfo = new ApptActionInfo();
                apptActioninfo.setActionName("BKAPPTFORSELECTEDWOS");
                apptActioninfo.setTitle(label("BKAPPTFORSELECTEDWOS"));
                apptActioninfo.setDialogName("BKAPPTFORSELECTEDWOS");
                apptActions.put("BKAPPTFORSELECTEDWOS",  apptActioninfo);
            } 
            
            if(hasSelectedExisting()) {
                ApptActionInfo apptActioninfo = new ApptActionInfo();
                apptActioninfo.setActionName("RESCHEDEXISTWOS");
                apptActioninfo.setTitle(label("RESCHEDEXISTWOS"));
                apptActioninfo.setDialogName("RESCHEDEXISTWOS");
                apptActions.put("RESCHEDEXISTWOS",  apptActioninfo);
            }

        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return apptActions;
    }

    /**
     * Passed to the forecast service with each daily forecast request.
     */
    private String getProductName() {
        return "SCHEDULER_PLUS";
    }
    
    /**
     * Returns a status 200 reply with "null_location" when the appointment book has no location
     * Mbo. It returns null when the license is off, when the location has no latitude and
     * longitude, or after a logged MXException. Otherwise it returns the daily model built from
     * the forecast and config.
     */
    @MXEvent(value="load_weather_data",produces="text/json")
    public JSONObject loadWeatherData() throws IOException {
        
        if (((SchedulerLicenses.get().isSchedulerPlusWeatherEnabled()))) {
        
            try {
                
                // The weather service is looked up by name on the server for each request.
                WeatherAPIService weather = (WeatherAPIService)MXServer.getMXServer().lookup("WEATHERAPI");
                Map<String, Object>data = null;
                JSONObject response = null;
                MboRemote m = ((ApptBookAppBean)app.getAppBean()).getLocationMbo();
                if (m != null) {
                    WeatherAddress addr;
                    addr = WeatherUtils.getLatitudeLongitudeForLocation(m);
                    if (addr != null && addr.hasLocationData()) {
                        data = weather.getDailyForecastForGeocode(clientSession.getUserInfo(),
                                                addr.getLatitude(), addr.getLongitude(), 10,getProductName()); 
                        response =  this.createWeatherReply(data);
                        return new WeatherModel().createDailyModel(response, config, clientSession.getUserInfo(), null, addr);
                    }
                }
                else {
                   JSONObject result = new JSONObject();
                   result.put("status", 200);
                   result.put("status_message", "null_location");
                   return result;
                }
             
            }
            catch (MXException e) {
                e.printStackTrace();
                error("Failed to get weather",e);
            }
        }

        return null;
    }
    
    
    
    
    /**
     * True when at least one row is selected in the otherworks_loclist table bean.
     */
    boolean hasSelectedWorkOrders() throws MXException {
       //We have selected work orders present
        DataBean otherworktableBean = app.getDataBean("otherworks_loclist");
        Vector<MboRemote> selected = otherworktableBean.getSelection();
        
        return !selected.isEmpty();
    }
    
 
    
    
    
    /**
     * True when at least one row is selected in the results_showlist table bean.
     */
    boolean hasSelectedExisting() throws MXException {
        //We have selected existing work orders present
         DataBean otherworktableBean = app.getDataBean("results_showlist");
         Vector<MboRemote> selected = otherworktableBean.getSelection();
         
         return !selected.isEmpty();
     }
    
    
    /**
     * Parses the bundled ui-assign.json layout. It returns null when the resource cannot be read.
     */
    public JSONObject getDefaultUIJason() {
        JSONObject jo = null;
        try {
            jo = (JSONObject) JSONObject.parse(loadResource("ui-assign.json"));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
       
        return jo;
    }



    @Override
    public MboRemote getApptBook() throws RemoteException, MXException {
        MboRemote m = ((ApptBookAppBean)app.getAppBean()).getApptBook();
        return m;
    }
    
    /**
     * Uses an ApptBookModelLoader bound to the current appointment book when there is one, and the
     * inherited loader otherwise. It returns null if fetching the book throws.
     */
    @Override
    public ModelLoader getModelLoader() {
        ModelLoader loader = null;
        try {
            MboRemote apptbook = getApptBook();
            if (apptbook != null) {
                loader = new ApptBookModelLoader(apptbook);
            } else {
                loader = super.getModelLoader();
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }  catch (MXException e) {
            e.printStackTrace();
         }
        
        return loader;
    }
    
    
    /**
     * Placeholders with a dollar-sign prefix in the stylesheet are filled from the resolver. For
     * example, large_font becomes 30pt and small_image becomes 30px, matching the sizes used in
     * buildHeaders.
     */
    public String filterCss(String css, MiniAppControl control) {

        FunctionMapResolver resolver = new FunctionMapResolver();
        
        // Prefixing with "#" turns the control id into a CSS id selector, so the rules can be
        // scoped to this control.
        resolver.put("id", "#" + control.getId());
        resolver.put("images", getBaseImageUrl());
        resolver.addFunction("color", new ColorFunctionResolver());
        
        //Paddings, font sizes and image sizes used by the stylesheet
        resolver.put("space_padding", "" + this.spacePadding + "px");
        resolver.put("large_font", "" + this.largeFont + "pt");
        resolver.put("medium_font", "" + this.medFont + "pt");
        
        resolver.put("large_image", "" + this.largeImage + "px");
        resolver.put("medium_image", "" + this.medImage + "px");
        resolver.put("small_image", "" + this.smallImage + "px");
        
        
        
        
        TextReplacement replacements = TextReplacement.newPrefixDollarTextReplacement(resolver);
        String cssfull = replacements.doReplacements(css);
        return cssfull;
    }
    
    
  /**
   * Returns an empty string when there is no appointment book. It returns null when reading the
   * field throws.
   */
  @Override
  protected String getAppMboString(String field) {
      
      try {
          MboRemote appmbo = ((ApptBookAppBean)app.getAppBean()).getApptBook();
          String fieldValue = "";
          if (appmbo != null) {
              fieldValue = appmbo.getString(field);
          }
          return fieldValue;
      }
      catch (Exception e) {
          e.printStackTrace();
      }
      return null;
   }
   
   /**
    * A fresh resolver that holds only the localized appt_assign_cell_text label under the
    * appt_cell_text key.
    */
   public FunctionMapResolver getResolverWithCellText() {
       FunctionMapResolver resolver = new FunctionMapResolver();
       resolver.put("appt_cell_text", label("appt_assign_cell_text"));
       
       return resolver;
   }
    
}
