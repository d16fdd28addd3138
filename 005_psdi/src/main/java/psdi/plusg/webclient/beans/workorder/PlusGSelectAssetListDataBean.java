/*
 * Dialog bean that lists routes from the main record's site and, on selection, writes the chosen
 * route into the work order's plusgassetlist field. Opening the dialog first clears that field on
 * the MAINRECORD work order. Selection refuses to change a work order whose status is read-only
 * and names that status in the error.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.route.PlusGRouteRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.plusg.app.workorder.PlusGWOSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGSelectAssetListDataBean extends DataBean
{
    public PlusGSelectAssetListDataBean()
    {
    }

    public int selectrecord() throws MXException, RemoteException {
        WebClientEvent webclientevent = clientSession.getCurrentEvent();
        int i = getRowIndexFromEvent(webclientevent);
        // The selected row is cast to PlusGRouteRemote, so the dialog's set must hold routes.
        PlusGRouteRemote route = (PlusGRouteRemote)getMbo(i);
        // The work order is the current row of MAINRECORD, and its set must be a PlusGWOSetRemote.
        DataBean wodat = clientSession.getCurrentApp().getDataBean("MAINRECORD");
        PlusGWOSetRemote woSet = (PlusGWOSetRemote) wodat.getMboSet();
        PlusGWORemote wo = (PlusGWORemote) wodat.getMbo();
        
        // A read-only status stops the change with modifyWorkPackageNotAllowed, carrying the
        // current status value, passed through BidiUtils when bidirectional text is enabled.
        if (wo.isMboInReadonlyStatus())
        {
            Object[] params = {wo.getString("status")};
            if (BidiUtils.isBidiEnabled()) params[0] = BidiUtils.buildAndPush(wo.getName(), "status", (String)params[0], wo.getUserInfo().getLangCode());
            throw new MXApplicationException("plusgwoasset",  "modifyWorkPackageNotAllowed", params);
        
        }
            
        // The route's route value becomes the asset list, and the main table is refreshed to show
        // it.
        wo.setValue("plusgassetlist", route.getString("route"));
        wodat.refreshTable();
        
        return 1;
    }
    
    protected void initialize() throws MXException, RemoteException {
        
        DataBean wodat = clientSession.getCurrentApp().getDataBean("MAINRECORD");
        PlusGWOSetRemote woSet = (PlusGWOSetRemote) wodat.getMboSet();
        PlusGWORemote o = (PlusGWORemote) wodat.getMbo();
        // The asset list is emptied each time the dialog initializes, before the inherited setup
        // runs.
        o.setValue("plusgassetlist","");
        wodat.refreshTable();
        super.initialize();
    }
    
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        MboSetRemote mboset = super.getMboSet();
        if(mboset != null)
        {
            MboRemote rmbo = app.getAppBean().getMbo();
            // The site id is bound through SqlFormat as a typed value of the ROUTES siteid
            // attribute rather than pasted into the text.
            SqlFormat sqf = new SqlFormat("siteid = :1");
            sqf.setObject(1, "ROUTES", "siteid", rmbo.getString("siteid"));
            mboset.setWhere(sqf.format());
            // The set is reset after the where clause is applied so that it is queried again with
            // the site filter; this happens on every call.
            mboset.reset();
        }
        return mboset;
    }
}
