/*
 * Backs the list of attributes chosen for an ad hoc report, and keeps it in step with the
 * available-attributes table. On initialize, a new report opened from its own application gets
 * columns preselected, from the results table's body columns or from the list tab's attributes.
 * The available list is then recomputed. Removing or adding goes through toggleAttribute on the
 * parent report, and both tables are refreshed afterwards.
 */
package psdi.webclient.beans.report;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import psdi.app.report.ReportAdHocRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.controls.Table;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

public class ReportAttributesSelectedBean extends DataBean
{
    
    /**
     * Makes sure the defaults are added only once per bean, even if initialize runs again on the
     * same new report.
     */
    private boolean defaultsAdded = false;

    public ReportAttributesSelectedBean()
    {
    }

    
    public void initialize() throws psdi.util.MXException, RemoteException
    {
        super.initialize();
        ReportAdHocRemote reportAdHoc = (ReportAdHocRemote)parent.getMbo();
        
        String reportApp = reportAdHoc.getString("appname");
        
        // Defaults apply only to a report still to be added whose appname matches the current
        // application, ignoring case.
        if (reportAdHoc.toBeAdded() && !defaultsAdded && reportApp.equalsIgnoreCase(clientSession.getCurrentAppId()))
        {
            //table app (collections, library, quicksearch) default to having 
            //all the attributes selected.
           addDefaultAttributes();
           defaultsAdded = true;
        }
        // Runs after any defaults are added, so columns just selected drop out of the available
        // list.
        reportAdHoc.updateAvailableAttributes();
        app.getDataBean("available_field_table").refreshTable();

    }

    /**
     * Deselects the given attribute, then refreshes this table and the available one; the return
     * is always 1.
     */
    public int removeAttribute(MboRemote attribute) throws MXException, RemoteException
    {
        ReportAdHocRemote reportAdHoc = (ReportAdHocRemote)parent.getMbo();
        reportAdHoc.toggleAttribute(attribute,false);
        refreshTable();
        app.getDataBean("available_field_table").refreshTable();
        return 1;
    }
    
    private void addDefaultAttributes() throws MXException, RemoteException
    {
        
        ReportAdHocRemote reportAdHoc = (ReportAdHocRemote)parent.getMbo();
        
        //get control that defines the resultsTable
        
        String resultsTable = app.getDataBean().getCreator().getProperty("resultstableid");

        // The control id comes from the main bean creator's "resultstableid" property. A null
        // control means there is no results table, so nothing is added and the selected table is
        // not refreshed.
        ControlInstance control = app.getApplicationPage().getControlInstance(resultsTable);
        
        if (control == null)//treeview, no resultstable
        {
            return;
        }
        
        // For a Table, the first "tablebody" child supplies the columns. Children of type "event"
        // are skipped, and each dataattribute is upper-cased and kept once. Columns WONUM, wonum
        // and DESCRIPTION give [WONUM, DESCRIPTION]. With no tablebody, nothing is selected.
        if (control instanceof Table)
        {
            ArrayList<String> attributes = new ArrayList<String>();
            
            Iterator childrenIterator = control.getChildren().iterator();
            
            //first locate the <tablebody> and get columns from there
            
            control = null;
            ControlInstance child = null;
            
            while (childrenIterator.hasNext())
            {
                child = ((ControlInstance)childrenIterator.next());
                
                if (child.getType().equalsIgnoreCase("tablebody"))
                {
                    control = child;//get out of loop
                    break;
                }
            }
            if (control != null)
            {
                childrenIterator = control.getChildren().iterator();
                String columnName;
                
                //now add column names from table to attribute list
                
                while (childrenIterator.hasNext())
                {
                    child = ((ControlInstance)childrenIterator.next());
                    
                    if (child.getProperty("type").equalsIgnoreCase("event"))
                    {
                        continue;
                    }
                    
                    columnName = child.getProperty("dataattribute").toUpperCase();
                    
                    if (!columnName.equalsIgnoreCase("") && !attributes.contains(columnName))
                    {
                        attributes.add(columnName);
                    }
                }
            }
            Iterator it = attributes.iterator();
            while (it.hasNext())
            {
                reportAdHoc.toggleAttribute((String)it.next(),true);
            }
        }
        else
        {
            //its a list. use attributes in listtab
            
            String[] listTabAttributes = app.getResultsBean().getTableAttributes();
            // List attributes are toggled on in the order given, skipping blanks; unlike the table
            // branch there is no duplicate check.
            for (int i=0;i<listTabAttributes.length;i++)
            {
                String columnName = listTabAttributes[i];
                
                if (!columnName.equalsIgnoreCase(""))
                    reportAdHoc.toggleAttribute(columnName,true);
            }
        }
        app.getDataBean("selected_field_table").refreshTable();
    }
    
    /**
     * Moves the current row only for a non-negative row that differs from the current one. Remote
     * errors go to handleRemoteException, and the result is always 1.
     */
    public int highlightrow(int row) throws MXException
    {
        try{
            if (row >= 0 && currentRow != row)
            {
                setCurrentRow(row);
            }
        }catch(RemoteException e)
        {
            handleRemoteException(e);
        }
        return 1;
    }
}
