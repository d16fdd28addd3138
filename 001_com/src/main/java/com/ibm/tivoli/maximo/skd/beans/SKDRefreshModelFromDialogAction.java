/*
 * Pushes values edited in a dialog to a scheduling Gantt mini app in the browser. The constructor
 * calls init, which uses the current tab type to pick the model and the activity to change. On the
 * dispatch tab the model comes from the HTTP session or from the SLROUTE service; on other tabs it
 * is the SCHEDULER service's future model. Both refreshModel methods store the new values on an
 * activity and push a tree-grid change reply as a "skd.refreshAssignment" event. Only the
 * one-argument form also records the change with the session's SKDAppServiceBean, and the service
 * is told only when updateModel is true.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.model.ActivityChange;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;
import com.ibm.tivoli.maximo.slroute.SLRouteServiceCache;
import com.ibm.tivoli.maximo.slroute.SLRouteServiceRemote;

import edu.emory.mathcs.backport.java.util.Arrays;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

public class SKDRefreshModelFromDialogAction {
    private AppInstance app;
    private WebClientSession clientSession;
    /**
     * Matched against WORKORDERID on the dispatch tab, or against _OBJECTID on other tabs.
     */
    private long uniqueId;
    private MXGanttModel model;
    /**
     * Stays null if init finds no matching activity.
     */
    private MXActivity selectedActivity;
    private String miniAppID;
    /**
     * Set to false on the dispatch tab and true elsewhere by init; addModelChange only sends
     * changes to the service bean when it is true.
     */
    private boolean updateModel;
    private boolean isWorkOrderLevel;

    /**
     * Tree-grid row flags: they are sent to the client in the change but are never stored as
     * activity properties.
     */
    List<String> treeGridProperties = Arrays.asList(new String[]{"Added","Parent","Deleted","Changed","Def","Visible"});


    /**
     *
     * @param app
     * @param clientSession
     * @param uniqueId unique id of the workorder
     * @param isWorkOrderLevel true if we are editing the workorder properties itself, else is false
     * @throws MXException
     */
    public SKDRefreshModelFromDialogAction(AppInstance app, WebClientSession clientSession, long uniqueId, boolean isWorkOrderLevel) throws MXException {
            this.app                 = app;
            this.clientSession       = clientSession;
            this.uniqueId            = uniqueId;
            this.isWorkOrderLevel    = isWorkOrderLevel;
            // Must run after the fields above are set, because init reads app, clientSession,
            // uniqueId and isWorkOrderLevel.
            init();
    }

    /**
     * Refresh the selected activity (and model changes if updateModel is true) with the specified properties.
     * @param updateProperties
     * @throws MXException
     */
    public void refreshModel(Map<String, Object> updateProperties) throws MXException {
        try {
            ReplyBuilder reply = new ReplyBuilder();

            // The change is keyed by the activity's Gantt id, and the object name and both status
            // fields are sent with every change, whatever updateProperties holds.
            JSONObject change = reply.addChange(GanttUtil.getID(selectedActivity.getID()));
            change.put("_OBJECTNAME",selectedActivity.getProperty("_OBJECTNAME"));
            change.put("STATUS",selectedActivity.getProperty("STATUS"));
            change.put("_INTERNALSTATUS",selectedActivity.getProperty("_INTERNALSTATUS"));

            for(Map.Entry<String,Object> entry: updateProperties.entrySet()) {
                if(!treeGridProperties.contains(entry.getKey()))
                    selectedActivity.setProperty(entry.getKey(), entry.getValue());

                Object value = entry.getValue();
                // Dates are converted to the tree-grid date format in the user's time zone, and
                // durations are converted to a number using the user's info; other values are sent
                // unchanged.
                if (entry.getValue() instanceof Date)
                    value = GanttUtil.toTreeGridDate((Date)value, clientSession.getTimeZone());
                if (entry.getValue() instanceof IlvDuration)
                    value = GanttUtil.IlvDurationToDouble((IlvDuration)value, clientSession.getUserInfo());

                change.put(entry.getKey(),value);
            }
            // Runs after every property has been applied, so the snapshot sent to the service
            // includes the new values.
            addModelChange(model, selectedActivity, clientSession);
            MiniAppControl.pushClientEvent(clientSession, miniAppID, "skd.refreshAssignment", reply.serialize());
        } catch (Exception e) {
            // Any failure, from the push or from the service bean, surfaces as this single
            // message, and the cause is dropped.
            throw new MXSystemException("system", "ioexception");
        }
    }
    /**
     * Refresh the given activity with the specified properties in the gantt.
     * @param updateProperties
     * @param activity  activity to update
     * @throws MXException
     */
    public void refreshModel(Map<String, Object> updateProperties, MXActivity activity) throws MXException {
        try {
            ReplyBuilder reply = new ReplyBuilder();


            JSONObject change = reply.addChange(GanttUtil.getID(activity.getID()));
            change.put("_OBJECTNAME",activity.getProperty("_OBJECTNAME"));
            change.put("STATUS",activity.getProperty("STATUS"));
            change.put("_INTERNALSTATUS",activity.getProperty("_INTERNALSTATUS"));

            // The row index falls back to the activity id when the activity has no _idx value.
            String idx = activity.getString("_idx") != null ? activity.getString("_idx") : activity.getID();
            change.put("_idx",idx);

            for(Map.Entry<String,Object> entry: updateProperties.entrySet()) {
                if(!treeGridProperties.contains(entry.getKey()))
                //only update properties if they are not treegrid properties
                    activity.setProperty(entry.getKey(), entry.getValue());

                Object value = entry.getValue();
                if (entry.getValue() instanceof Date)
                    value = GanttUtil.toTreeGridDate((Date)value, clientSession.getTimeZone());
                if (entry.getValue() instanceof IlvDuration)
                    value = GanttUtil.IlvDurationToDouble((IlvDuration)value, clientSession.getUserInfo());
                // Interval and map values have already been stored on the activity above, but they
                // are left out of the client change.
                if(entry.getValue() instanceof IlvTimeInterval || entry.getValue() instanceof Map)
                    continue;

                change.put(entry.getKey(),value);

            }


            // Unlike the one-argument form, this form does not call addModelChange, so only the
            // client view and the in-memory activity change.
            MiniAppControl.pushClientEvent(clientSession, miniAppID, "skd.refreshAssignment", reply.serialize());
        } catch (Exception e) {
            throw new MXSystemException("system", "ioexception");
        }
    }

    public MXGanttModel getModel(){
        return model;
    }

    public MXActivity getSelectedActivity() {
        return selectedActivity;
    }

    private void init() throws MXException {

        // The tab type picks the branch: "dispatch" uses the route model, and "work" or any other
        // value uses the scheduler model.
        String tabType = (String) app.getApplicationPage().get("currentapptabtype");

        try {
            MboRemote projectMbo = app.getAppBean().getMbo();
            // The project id is the text form of the record's unique id, for example 200 becomes
            // "200", and it is compared with the model's project id.
            String projectId = (new Long(projectMbo.getUniqueIDValue())).toString();

            // Dispatch Application
            if (tabType.equals("dispatch")) {
                this.updateModel = false;
                this.miniAppID = "dispath_gantt";

                model = (MXGanttModel) clientSession.getHttpSession().getAttribute("_model");

                // A model cached for another project is discarded. For example, a cached model for
                // "100" while project "200" is open is removed and fetched again below.
                if (model != null && projectId != null && !projectId.equals(model.getProjectId())) {
                    model = null;
                    clientSession.getHttpSession().removeAttribute("_model");
                }

                if (model == null) {
                    SLRouteServiceRemote slrService = (SLRouteServiceRemote) MXServer.getMXServer().lookup("SLROUTE");
                    model = (MXGanttModel) slrService.getModel(projectMbo.getUserInfo(), projectId, true, getAppCache(
                            projectId, clientSession));
                }

                // In dispatch, the activity whose WORKORDERID equals uniqueId is the one that gets
                // refreshed.
                GanttUtil.FieldPredicate predicate = new GanttUtil.FieldPredicate("WORKORDERID", this.uniqueId);
                selectedActivity = (MXActivity) GanttUtil.find(predicate, model.getRootActivity(), model);
            }
            // Assignment Manager
            else {
                this.updateModel = true;

                if(tabType != null && tabType.equals("work"))
                  miniAppID = "workview_viewer_miniapp";
                else
                  miniAppID = "assignments_miniapp";

                SKDAppService skdService = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
                // get() blocks until the scheduler's future model is available.
                model = (MXGanttModel) skdService.getFutureModel(projectMbo.getUserInfo(), projectId).get();

                GanttUtil.FieldPredicate predicate = new GanttUtil.FieldPredicate ("_OBJECTID", this.uniqueId );
                MXActivity workOrderActivity = (MXActivity) GanttUtil.find(predicate, model.getRootActivity(), model);

                // At work-order level the matched activity itself is edited. Otherwise an
                // ASSIGNMENT activity is used directly, and for any other object the search moves
                // to an activity under it whose _PARENTID is its id.
                if(this.isWorkOrderLevel) {
                    selectedActivity = workOrderActivity;
                } else if(workOrderActivity != null) {
                    if(workOrderActivity.getString("_OBJECTNAME").equals("ASSIGNMENT")) {
                        selectedActivity = workOrderActivity;
                    } else {
                      predicate = new GanttUtil.FieldPredicate ("_PARENTID", workOrderActivity.getID());
                      selectedActivity = (MXActivity) GanttUtil.find(predicate, workOrderActivity, model);
                    }
                }
            }


        } catch (Exception e) {
            // Any lookup or model failure is wrapped with its cause kept.
            throw new MXSystemException("system", "remoteexception", e);
        }

    }

    /**
     * Copies the live activity into a new IlvGeneralActivity with the same id, name, time interval
     * and every property, and keeps a reference to the live one. The service bean is looked up
     * before the updateModel check, so a missing bean throws even on the dispatch tab.
     */
    private void addModelChange(MXGanttModel model, MXActivity currentActivity, WebClientSession session) throws RemoteException, Exception{
        //get reference to SKDAppServiceBean via MXSession stored in HttpSession
        SKDAppServiceBeanRemote serviceBean = getSKDAppServiceBean(session);
        if (serviceBean == null)
            throw new ServletException("Reference to SKDAppServiceBean is not available.");

        //create new ActivityChange object and add it to SKDAppServiceBean
        String currentProjectId = model.getProjectId();
        ActivityChange activityChange = new ActivityChange();
        IlvGeneralActivity activity = new IlvGeneralActivity(
                currentActivity.getID(),
                currentActivity.getName(),
                currentActivity.getTimeInterval());

        for (Iterator propNameIterator = currentActivity.getPropertyNames().iterator(); propNameIterator.hasNext();){
            String propName = (String)propNameIterator.next();
            Object propValue = currentActivity.getProperty(propName);
            activity.setProperty(propName, propValue);
        }
        activityChange.setActivity(activity);
        activityChange.setActivityRef(currentActivity);
        if(updateModel) {
            GanttModelChanges modelChanges = new GanttModelChanges();
            // The change set is tagged with the model's project id, so the service can apply it to
            // that project.
            modelChanges.setProjectId(currentProjectId);
            modelChanges.addActivityChange(activityChange);
            serviceBean.addModelChanges(modelChanges);
        }
    }

    /**
     * Reuses the application's FWM_APP_CACHE when it is present. Otherwise a new cache is built
     * for the project, and it is not stored back in the application.
     */
    private static SLRouteServiceCache getAppCache(String projectId,  WebClientSession clientSession) {
        // Construct the appCache
        SLRouteServiceCache appCache = (SLRouteServiceCache) clientSession
                .getCurrentApp().get("FWM_APP_CACHE");

        if (appCache == null){
            appCache = new SLRouteServiceCache(projectId);
        }
        return appCache;
    }

    private SKDAppServiceBeanRemote getSKDAppServiceBean(WebClientSession wcs) throws MXException, IOException {
        HttpSession session = wcs.getHttpSession();
        // The service bean reference is cached in the HTTP session under the class name, so the
        // lookup below runs at most once per session while it succeeds.
        Object obj = session.getAttribute("com.ibm.tivoli.maximo.skd.service.SKDAppServiceBean");
        if (obj != null)
            return (SKDAppServiceBeanRemote)obj;
        MXSession mxSession = (MXSession)session.getAttribute("MXSession");
        if (mxSession == null)
            throw new IOException("Missing MXSession. Session is likely Expired.");
            try {
                SKDAppServiceRemote skdAppServiceRemote = (SKDAppServiceRemote) mxSession.lookup("SCHEDULER");
                SKDAppServiceBeanRemote skdAppServiceBeanRemote = skdAppServiceRemote.getSKDAppServiceBean(mxSession.getUserInfo());
                //store SKDAppServiceBeanRemote reference in session
                session.setAttribute("com.ibm.tivoli.maximo.skd.service.SKDAppServiceBean", skdAppServiceBeanRemote);
                return skdAppServiceBeanRemote;
            }
        catch (Exception ex){
            // A lookup failure is only printed, and the null returned makes addModelChange throw a
            // ServletException.
            ex.printStackTrace();
        }
            return null;
    }

}
