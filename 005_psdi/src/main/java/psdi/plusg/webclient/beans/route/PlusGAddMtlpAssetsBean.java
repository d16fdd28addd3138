/*
 * Filters assets in a search dialog and copies them into the route that is currently open. When
 * the dialog opens, initialize runs searchAssets, so the results table is already filled.
 * searchAssets reads the criteria from the current record of the "assetquery" bean. It turns each
 * filled field into a query-by-example value on "addassets_table" and turns the date bounds into
 * an SQL where clause, then reloads and redraws that table. copyAssetsToRouteStopSet hands the
 * table's set to the main record's copyAssets and then redraws the route stop table.
 */
package psdi.plusg.webclient.beans.route;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.route.PlusGRouteRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGAddMtlpAssetsBean extends DataBean
{
    public PlusGAddMtlpAssetsBean()
    {
    }
    
    protected void initialize()
        throws MXException, RemoteException
    {
        // The search runs before super.initialize, so the result table opens already filtered by
        // the default criteria.
        searchAssets();
        super.initialize();
    }
    
    public int searchAssets()
        throws MXException, RemoteException
    {
        // The criteria form and the result table are found by their bean ids within this
        // application.
        DataBean main = app.getDataBean("assetquery");
        DataBean table = app.getDataBean("addassets_table");
        String whereclause = null;
        // Clearing old QBE values first means a field the user has blanked since the last search
        // no longer filters.
        table.resetQbe();
        table.setQbeCaseSensitive(false);
        MboRemote qbe = main.getMbo();
        // The site is always restricted to the criteria record's insert site, even when every
        // other field is blank.
        table.setQbe("siteid", qbe.getInsertSite());
        // Each criterion is copied only when it is not null, and some go to a different attribute
        // or a related path: assetnumdesc filters description and locancestor filters
        // PRIMARYSYSLOCASSET.ancestor.
        if(!qbe.isNull("assetnum"))
            table.setQbe("assetnum", qbe.getString("assetnum"));
        if(!qbe.isNull("assetnumdesc"))
            table.setQbe("description", qbe.getString("assetnumdesc"));
        if(!qbe.isNull("location"))
            table.setQbe("location", qbe.getString("location"));
        if(!qbe.isNull("locationdesc"))
            table.setQbe("location.description", qbe.getString("locationdesc"));
        if(!qbe.isNull("locancestor"))
            table.setQbe("PRIMARYSYSLOCASSET.ancestor", qbe.getString("locancestor"));
        if(!qbe.isNull("locationtype"))
            table.setQbe("location.type", qbe.getString("locationtype"));
        if(!qbe.isNull("itemnum"))
            table.setQbe("itemnum", qbe.getString("itemnum"));
        if(!qbe.isNull("itemnumdesc"))
            table.setQbe("item.description", qbe.getString("itemnumdesc"));
        if(!qbe.isNull("manufacturer"))
            table.setQbe("manufacturer", qbe.getString("manufacturer"));
        if(!qbe.isNull("manufactdesc"))
            table.setQbe("manufacturer.name", qbe.getString("manufactdesc"));
        if(!qbe.isNull("vendor"))
            table.setQbe("vendor", qbe.getString("vendor"));
        if(!qbe.isNull("vendordesc"))
            table.setQbe("companies.name", qbe.getString("vendordesc"));
        if(!qbe.isNull("parent"))
            table.setQbe("parent", qbe.getString("parent"));
        if(!qbe.isNull("parentdesc"))
            table.setQbe("parent.description", qbe.getString("parentdesc"));
        if(!qbe.isNull("binnum"))
            table.setQbe("binnum", qbe.getString("binnum"));
        if(!qbe.isNull("failurecode"))
            table.setQbe("failurecode", qbe.getString("failurecode"));
        if(!qbe.isNull("serialnum"))
            table.setQbe("serialnum", qbe.getString("serialnum"));
        if(!qbe.isNull("calnum"))
            table.setQbe("calnum", qbe.getString("calnum"));
        if(!qbe.isNull("changeby"))
            table.setQbe("changeby", qbe.getString("changeby"));
        if(!qbe.isNull("priority"))
            table.setQbe("priority", qbe.getString("priority"));
        // Date bounds become SQL text, each date formatted by SqlFormat.getTimestampFunction. The
        // first bound that is set starts the clause and later ones are appended. With only
        // installdatefrom set, the clause is just "INSTALLDATE >= " followed by that function's
        // output.
        if(!qbe.isNull("installdatefrom"))
            whereclause = "INSTALLDATE >= " + SqlFormat.getTimestampFunction(qbe.getDate("installdatefrom"));
        if(!qbe.isNull("installdateto"))
            if(whereclause == null)
                whereclause = "INSTALLDATE <= " + SqlFormat.getTimestampFunction(qbe.getDate("installdateto"));
            else
                whereclause += "AND INSTALLDATE <= " + SqlFormat.getTimestampFunction(qbe.getDate("installdateto"));
        if(!qbe.isNull("warrantyexpdate1"))
            if(whereclause == null)
                whereclause = "WARRANTYEXPDATE >= " + SqlFormat.getTimestampFunction(qbe.getDate("warrantyexpdate1"));
            else
                whereclause += "AND WARRANTYEXPDATE >= " + SqlFormat.getTimestampFunction(qbe.getDate("warrantyexpdate1"));
        if(!qbe.isNull("warrantyexpdate2"))
            if(whereclause == null)
                whereclause = "WARRANTYEXPDATE <= " + SqlFormat.getTimestampFunction(qbe.getDate("warrantyexpdate2"));
            else
                whereclause += "AND WARRANTYEXPDATE <= " + SqlFormat.getTimestampFunction(qbe.getDate("warrantyexpdate2"));
        if(!qbe.isNull("changedatefrom"))
            if(whereclause == null)
                whereclause = "CHANGEDATE >= " + SqlFormat.getTimestampFunction(qbe.getDate("changedatefrom"));
            else
                whereclause += "AND CHANGEDATE >= " + SqlFormat.getTimestampFunction(qbe.getDate("changedatefrom"));
        if(!qbe.isNull("changedateto"))
            if(whereclause == null)
                whereclause = "CHANGEDATE <= " + SqlFormat.getTimestampFunction(qbe.getDate("changedateto"));
            else
                whereclause += "AND CHANGEDATE <= " + SqlFormat.getTimestampFunction(qbe.getDate("changedateto"));
        // The first reset runs the query with the QBE values. When date bounds exist, the where
        // clause is put on the set and the second reset runs the query again with it.
        table.reset();
        if(whereclause != null)
        {
            table.getMboSet().setWhere(whereclause);
            table.reset();
        }
        table.refreshTable();
        return 1;
    }
    
    public void copyAssetsToRouteStopSet()
        throws MXException, RemoteException
    {
        // The current record of the MAINRECORD bean is cast to PlusGRouteRemote. The whole
        // addassets_table set is passed, and copyAssets decides which of its rows are copied.
        PlusGRouteRemote prstop = (PlusGRouteRemote)app.getDataBean("MAINRECORD").getMboSet().getMbo();
        prstop.copyAssets(app.getDataBean("addassets_table").getMboSet());
        // The route stop table is redrawn so that the copied entries show up.
        app.getDataBean("main_routestop_table").refreshTable();
    }
    
 
}
