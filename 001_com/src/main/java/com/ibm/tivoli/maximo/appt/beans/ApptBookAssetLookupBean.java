package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.LookupBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/*
 * Lookup bean for assets filtered by the location of the parent record
 */
public class ApptBookAssetLookupBean extends LookupBean
{

    /*
     * filter by location for asset lookup
     */
    @Override
    protected void initialize() throws MXException, RemoteException
    {
        // Call parent initialize
        super.initialize();

        // Get the location of the parent record
        String location = getParent().getMbo().getString("location");

        // Without a location on the parent, every asset is listed.
        if (location != null && !location.isEmpty())
        {
            mboSetRemote.setQbe("location", location);
        }
    }

    /*
     * Override the default selectrecord function and 
     * set the asset (number and description) on the work order dialog 
     * and close lookup dialog
     */
    @Override
    public int selectrecord() throws MXException
    {
        WebClientEvent event = clientSession.getCurrentEvent();

        // Get the row index from the event.
        int row = getRowIndexFromEvent(event);

        try
        {
            MboRemote mbo = getMbo(row);
            // The chosen asset is written to the work order held by the CREATEWOWITHAPPTWIN bean.
            DataBean searchDataBean = app.getDataBean("CREATEWOWITHAPPTWIN");
            MboRemote workOrder = searchDataBean.getMbo();

            // Set the fields on the mbo
            workOrder.setValue("ASSETNUM", mbo.getString("ASSETNUM"));
            workOrder.setValue("ASSET.DESCRIPTION", mbo.getString("DESCRIPTION"));
            
            // Set the same fields through the data bean
            searchDataBean.setValue("ASSETNUM", mbo.getString("ASSETNUM"));
            searchDataBean.setValue("ASSET.DESCRIPTION", mbo.getString("DESCRIPTION"));
         
            // close the lookup dialog.
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            return 1;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remoteexception");
        }
    }

    /* 
     * Override the default way to get the MboSetRemote object:
     * a new ASSET set related to the parent record
     */
    @Override
    public MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        // The relationship name is made unique with the current time, so each lookup gets a new
        // set instead of reusing one cached under the same name.
        mboSetRemote = getParent().getMbo().getMboSet("ASSET" + System.currentTimeMillis(), "ASSET");

        return mboSetRemote;
    }

}
