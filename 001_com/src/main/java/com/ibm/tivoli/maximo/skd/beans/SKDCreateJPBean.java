/*
 * Creates a job plan from a work order through a dialog. initialize loads the work order named by
 * the current event and copies its description, long description and hasld into the dialog row.
 * autonumber fills in the job plan key. SAVE builds the job plan from the dialog values, saves it
 * and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.app.workorder.virtual.JPFromWOInputRemote;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDCreateJPBean extends DataBean
{

    /**
     * Source work order. initialize loads it, and SAVE and the e-signature check use it.
     */
    WORemote woMbo;

    public SKDCreateJPBean()
    {
    }

    public int autonumber()
        throws MXException, RemoteException
    {
        JPFromWOInputRemote thisMbo = (JPFromWOInputRemote)getMbo();
        thisMbo.setJPAutoKey();
        // The child-changed and refresh events make the page show the generated key.
        fireChildChangedEvent();
        sessionContext.queueRefreshEvent();
        return 1;
    }

    @Override
    public synchronized void checkESigAuthenticated(String option)
        throws MXException, RemoteException
    {
        String eSig = option.toUpperCase();
        // Strips everything up to the first underscore of a LIST_ option, so "list_save" becomes
        // "SAVE".
        if(eSig.indexOf("LIST_") > -1)
            eSig = eSig.substring(option.indexOf("_") + 1, option.length());
        ((SKDProjectAppBean)app.getAppBean()).checkESigAccess(eSig, woMbo);
    }

    public int SAVE()
        throws MXException, RemoteException
    {
        MboRemote jobPlan = woMbo.createJPFromWO(getMbo(0).getString("jpnum"), getMbo(0).getString("description"), getMbo(0).getString("description_longdescription"));
        // Saves through the job plan's own set.
        jobPlan.getThisMboSet().save();
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        return 1;
    }

    @Override
    protected void initialize()
        throws MXException, RemoteException
    {
        super.initialize();
        UserInfo ui = app.getAppBean().getMbo().getUserInfo();
        long uniqueId = clientSession.getCurrentEvent().getUniqueId();
        woMbo = (WORemote)MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
        setValue("description", woMbo.getString("description"), 11L);
        setValue("description_longdescription", woMbo.getString("description_longdescription"), 11L);
        setValue("hasld", woMbo.getString("hasld"), 11L);
    }
}
