/*
 * Handles the emergency work order assignment dialog of a scheduling project. manassign applies
 * the suggested labor and crew rows, then closes the dialog once no available resources remain.
 * closemanassign closes the dialog directly and saves the project while keeping the current row.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDEmergencyWorkOrdersAssignDataBean extends DataBean
{

    public SKDEmergencyWorkOrdersAssignDataBean()
    {
    }

    public int manassign()
        throws MXException, RemoteException
    {
        clientSession.getCurrentEvent();
        SKDProject skdProject = (SKDProject)app.getAppBean().getMbo();
        skdProject.assignLaborCrewFromSuggestSet(getMboSet());
        SqlFormat sqlf = new SqlFormat(getMbo().getUserInfo(), "skdprojectid = :1");
        sqlf.setLong(1, skdProject.getLong("skdprojectid"));
        // The relationship name includes the current date, so each call gets a fresh set, filtered
        // by the project's id.
        MboSetRemote skdEmAvailResSet = skdProject.getMboSet("$SKDEMAVAILRES" + MXServer.getMXServer().getDate(), "SKDEMAVAILRES", sqlf.format());
        app.getDataBean("runemrg_preview").reset();
        // The dialog closes only when no available resources remain; otherwise it stays open for
        // another round.
        if(skdEmAvailResSet.isEmpty())
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "REFRESH", clientSession));
        app.getAppBean().refreshTable();
        ((SKDProjectAppBean)app.getAppBean()).REFRESH();
        return 1;
    }

    public int closemanassign()
        throws MXException, RemoteException
    {
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "REFRESH", clientSession));
        SKDProject skdProject = (SKDProject)app.getAppBean().getMbo();
        MboSetRemote msr = skdProject.getThisMboSet();
        // The row is remembered so that the same project row is current again after save and
        // reset.
        int row = msr.getCurrentPosition();
        msr.save();
        msr.reset();
        msr.moveTo(row);
        return 1;
    }
}
