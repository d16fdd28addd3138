/*
 * Filters locations in a search dialog and copies them into the route that is currently open, in
 * the same way as the asset dialog. initialize runs searchLocations first, so results show as soon
 * as the dialog opens. searchLocations turns each filled field of the "assetqueryloc" bean's
 * current record into a query-by-example value on "addassetsloc_table". It adds warranty-date
 * bounds as an SQL where clause, then reloads that table. copyLocsToRouteStopSet passes the
 * table's set to the route's copyLocations and redraws the route stop table.
 */
package psdi.plusg.webclient.beans.route;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.route.PlusGRouteRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGAddMtlpLocationsBean extends DataBean
{
    //constructor
    public PlusGAddMtlpLocationsBean()
    {
    }

    //initializes the bean
    protected void initialize()
        throws MXException, RemoteException
    {
        // The search must come before super.initialize, so the table is filtered before the dialog
        // first draws.
        searchLocations(); //default load the result table after entering query table
        super.initialize();
    }

    /**
     * searches the location set based on user input
     * @return int 1
     * @throws MXException
     * @throws RemoteException
     */
    public int searchLocations()
        throws MXException, RemoteException
    {
        // The criteria form and the location result table are found by their bean ids.
        DataBean mainBean = app.getDataBean("assetqueryloc");
        DataBean locationTable = app.getDataBean("addassetsloc_table");
        String whereClause = null;
        // With the previous filter values gone, only the fields filled in now take part in the
        // search.
        locationTable.resetQbe(); //clear out the query by form
        locationTable.setQbeCaseSensitive(false);
        MboRemote locationNumQBEByForm = mainBean.getMbo();
        // The site is always fixed to the criteria record's insert site, so even an empty form
        // returns only that site's locations.
        locationTable.setQbe("siteid", locationNumQBEByForm.getInsertSite());        
        
        if (!locationNumQBEByForm.isNull("location"))
        {
            locationTable.setQbe("location", locationNumQBEByForm.getString("location"));
        }

        // The form's locationdesc field filters the location's description attribute. The other
        // fields keep the same name on both sides.
        if (!locationNumQBEByForm.isNull("locationdesc"))
        {
            locationTable.setQbe("description", locationNumQBEByForm.getString("locationdesc"));
        }

        if (!locationNumQBEByForm.isNull("failurecode"))
        {
            locationTable.setQbe("failurecode", locationNumQBEByForm.getString("failurecode"));
        }

        if (!locationNumQBEByForm.isNull("itemnum"))
        {
              locationTable.setQbe("itemnum", locationNumQBEByForm.getString("itemnum"));
        }

        if (!locationNumQBEByForm.isNull("glaccount"))
        {
            locationTable.setQbe("glaccount", locationNumQBEByForm.getString("glaccount"));
        }
        if (!locationNumQBEByForm.isNull("status"))
            locationTable.setQbe("status", locationNumQBEByForm.getString("status"));
            if (!locationNumQBEByForm.isNull("parent"))
            locationTable.setQbe("parent", locationNumQBEByForm.getString("parent"));
        if (!locationNumQBEByForm.isNull("calnum"))
            locationTable.setQbe("calnum", locationNumQBEByForm.getString("calnum"));
        if (!locationNumQBEByForm.isNull("type"))
            locationTable.setQbe("type", locationNumQBEByForm.getString("type"));
        if (!locationNumQBEByForm.isNull("locpriority"))
            locationTable.setQbe("locpriority", locationNumQBEByForm.getString("locpriority"));
        if (!locationNumQBEByForm.isNull("intlabrec"))
            locationTable.setQbe("intlabrec", locationNumQBEByForm.getString("intlabrec"));
        if (!locationNumQBEByForm.isNull("systemid"))
            locationTable.setQbe("systemid", locationNumQBEByForm.getString("systemid"));
        
        // Warranty bounds are SQL text formatted by SqlFormat.getTimestampFunction.
        // warrantyexpdate1 is the lower bound and warrantyexpdate2 the upper. Whichever is set
        // first starts the clause, and the other is appended.
        if(!locationNumQBEByForm.isNull("warrantyexpdate1"))
            if(whereClause == null)
                whereClause = "WARRANTYEXPDATE >= " + SqlFormat.getTimestampFunction(locationNumQBEByForm.getDate("warrantyexpdate1"));
            else
                whereClause += "AND WARRANTYEXPDATE >= " + SqlFormat.getTimestampFunction(locationNumQBEByForm.getDate("warrantyexpdate1"));
        if(!locationNumQBEByForm.isNull("warrantyexpdate2"))
            if(whereClause == null)
                whereClause = "WARRANTYEXPDATE <= " + SqlFormat.getTimestampFunction(locationNumQBEByForm.getDate("warrantyexpdate2"));
            else
                whereClause += "AND WARRANTYEXPDATE <= " + SqlFormat.getTimestampFunction(locationNumQBEByForm.getDate("warrantyexpdate2"));
        
        // The first reset applies the QBE values. When a date clause exists, it is set as the
        // set's where clause and a second reset runs the query with it.
        locationTable.reset();
        if(whereClause != null)
        {
            locationTable.getMboSet().setWhere(whereClause);
            locationTable.reset();
        }
        locationTable.refreshTable();

        return 1;
    }
    
    public void copyLocsToRouteStopSet()
        throws MXException, RemoteException
    {
        // The main record is cast to PlusGRouteRemote. copyLocations gets the full
        // addassetsloc_table set and decides which rows to copy.
        PlusGRouteRemote prstop = (PlusGRouteRemote)app.getDataBean("MAINRECORD").getMboSet().getMbo();
        prstop.copyLocations(app.getDataBean("addassetsloc_table").getMboSet());
        app.getDataBean("main_routestop_table").refreshTable();
    }

  
}
